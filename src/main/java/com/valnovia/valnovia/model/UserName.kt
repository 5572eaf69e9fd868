/*
 * Holds a single mutable name that starts as an empty string.
 */
package com.valnovia.valnovia.model

class UserName {

    var name = ""
}
