package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Passes each ad event to the base behaviour, except onAdOpened, which does nothing.
 */
class ForwardingAdListener : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun onAdOpened() {}
    override fun onAdLeftApplication() {
        super.onAdLeftApplication()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }
}
