/*
 * Wraps one name, set at construction and read-only from outside.
 */
package com.valnovia.valnovia.model

class NameHolder(nombre: String) {
    var name = ""
        private set

    init {
        name = nombre
    }
}
