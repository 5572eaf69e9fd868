package com.valnovia.valnovia

import com.google.android.gms.ads.AdListener
import com.valnovia.valnovia.Utilidades.Preferences

/**
 * Only onAdClosed() sets the ad flag; onAdFailedToLoad(code) and onAdOpened() do nothing.
 */
class MainActivityRewardAdListener(private val preferences: Preferences) : AdListener() {
    override fun onAdClosed() {
        preferences.setAdPreload(1)
    }

    /**
     * The error code is ignored, so a failed load leaves the flag unchanged.
     */
    override fun onAdFailedToLoad(code: Int) {
        // no-op
    }

    override fun onAdOpened() {
        // no-op
    }
}
