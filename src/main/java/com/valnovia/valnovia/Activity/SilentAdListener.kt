/*
 * Ad listener whose close, load-failure and open callbacks do nothing.
 */
package com.valnovia.valnovia.Activity

import com.google.android.gms.ads.AdListener

class SilentAdListener : AdListener() {
    override fun onAdClosed() {}
    override fun onAdFailedToLoad(errorCode: Int){}
    override fun onAdOpened() {}
}
