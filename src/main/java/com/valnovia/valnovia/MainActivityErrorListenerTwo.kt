package com.valnovia.valnovia

import com.a.a.p
import com.a.a.u

/**
 * Like the other error listener, it drops every error it gets.
 */
internal object MainActivityErrorListenerTwo : p.a_2 {
    override fun a(error: u) {}
}
