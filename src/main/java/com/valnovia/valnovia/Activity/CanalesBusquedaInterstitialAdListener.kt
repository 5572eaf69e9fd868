/*
 * Interstitial listener whose closed, failed-to-load and opened callbacks do nothing.
 */
package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

class CanalesBusquedaInterstitialAdListener : AdListener(){
    override fun onAdClosed() { }

    override fun onAdFailedToLoad(errorCode: Int) { }

    override fun onAdOpened() { }
}
