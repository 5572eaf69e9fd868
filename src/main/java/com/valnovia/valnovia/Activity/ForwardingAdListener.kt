package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Passes each ad event to the base behaviour, except c, which does nothing.
 */
class ForwardingAdListener : AdListener() {
    override fun a() {
        super.a()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun c() {}
    override fun b() {
        super.b()
    }

    override fun d() {
        super.d()
    }
}
