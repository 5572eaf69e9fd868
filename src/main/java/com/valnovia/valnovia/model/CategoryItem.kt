/*
 * Pairs a category id and name, fixed after construction, with a selected flag that callers may
 * change.
 */
package com.valnovia.valnovia.model

class CategoryItem(categoryId: Int, categoria: String, selected: Boolean) {
    var categoryId: Int
        private set
    var category: String
        private set
    var selected: Boolean

    init {
        this.categoryId = categoryId
        category = categoria
        this.selected = selected
    }
}
