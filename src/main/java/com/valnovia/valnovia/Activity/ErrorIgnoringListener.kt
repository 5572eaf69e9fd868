package com.valnovia.valnovia.Activity

import com.a.a.p
import com.a.a.u

/**
 * Error listener that does nothing; requests using it fail silently.
 */
internal object ErrorIgnoringListener : p.a_2 {
    override fun a(error: u) {

    }
}
