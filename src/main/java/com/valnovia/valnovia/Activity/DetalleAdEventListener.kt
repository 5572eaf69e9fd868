package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Ad listener whose callbacks only defer to the base class, or do nothing in c(), so ad events
 * have no effect here.
 */
internal class DetalleAdEventListener : AdListener() {
    override fun c() {}
    override fun a() {
        super.a()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun b() {
        super.b()
    }

    override fun d() {
        super.d()
    }
}
