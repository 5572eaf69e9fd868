/*
 * Banner listener for the details screen. Its closed, loaded, left-application and failed-to-load
 * callbacks only call the base AdListener, while onAdOpened does nothing.
 */
package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Ad listener
 */
class GuiaDetalleForwardingAdListener : AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdOpened() {
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onAdLeftApplication() {
        super.onAdLeftApplication()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }
}
