/*
 * Listener for the details screen's interstitial whose closed, opened and failed-to-load callbacks
 * do nothing.
 */
package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Ad listener
 */
class GuiaDetalleAdListener:  AdListener() {

    override fun onAdClosed() {

    }

    override fun onAdOpened() {

    }

    override fun onAdFailedToLoad(errorCode: Int) {

    }
}
