/*
 * Holds one list row: nullable title, subtitle and url, plus position.
 */
package com.valnovia.valnovia.model

class ListItem {
    var title: String? = null
    var subtitle: String? = null
    var position = 0
    var url: String? = null
}
