package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Banner listener that only forwards to the base AdListener, except c(), which does nothing.
 */
class CanalesBusquedaBannerAdListener :  AdListener(){
    override fun a() {
        super.a()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun b() {
        super.b()
    }

    override fun c() { }

    override fun d() {
        super.d()
    }


}
