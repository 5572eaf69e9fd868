package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Ad listener
 */
class GuiaDetalleForwardingAdListener : AdListener() {

    override fun a() {
        super.a()
    }

    /**
     * Only this override drops its callback. The others just call the AdListener version.
     */
    override fun c() {
    }

    override fun d() {
        super.d()
    }

    override fun b() {
        super.b()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }
}
