package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Banner listener that only forwards to the base AdListener, except onAdOpened(), which does nothing.
 */
class CanalesBusquedaBannerAdListener :  AdListener(){
    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun onAdLeftApplication() {
        super.onAdLeftApplication()
    }

    override fun onAdOpened() { }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }


}
