package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Ad listener whose callbacks only defer to the base class, or do nothing in onAdOpened(), so ad events
 * have no effect here.
 */
internal class AdEventListener : AdListener() {
    override fun onAdOpened() {}
    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun onAdLeftApplication() {
        super.onAdLeftApplication()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }
}
