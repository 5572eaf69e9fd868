package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

/**
 * Ignores every ad event; only used for the interstitial.
 */
class SilentAdListener : AdListener() {
    override fun a() {}
    override fun onAdFailedToLoad(errorCode: Int){}
    override fun c() {}
}
