/*
 * Menu entry fixed at construction; file and label are readable outside, while type stays private.
 */
package com.valnovia.valnovia.model

class MenuOption(lfile: String, llabel: String, ltype: String) {
    var file: String
        private set
    var label: String
        private set

    private var type: String

    init {
        file = lfile
        label = llabel
        type = ltype
    }
}
