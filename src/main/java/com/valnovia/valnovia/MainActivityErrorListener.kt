package com.valnovia.valnovia

import com.a.a.p
import com.a.a.u

/**
 * Errors passed here are dropped without any handling.
 */
internal object MainActivityErrorListener : p.a_2 {
    override fun a(error: u) {}
}
