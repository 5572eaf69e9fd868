/*
 * Holds promotion fields as mutable strings, each starting empty, never null.
 */
package com.valnovia.valnovia.model

class PromoItem {
    var amount: String = ""
    var time: String = ""
    var link: String = ""
    var text: String = ""
    var image: String = ""
}
