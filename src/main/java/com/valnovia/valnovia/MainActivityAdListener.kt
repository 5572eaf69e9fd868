/*
 * Ad callbacks that keep ad state in Preferences: the preload flag when the ad closes or the user
 * leaves, and the current day when an ad opens.
 */
package com.valnovia.valnovia

import com.google.android.gms.ads.AdListener
import com.valnovia.valnovia.Utilidades.Preferences
import java.util.Calendar

class MainActivityAdListener(private val preferences: Preferences) : AdListener() {
    /**
     * This and onAdLeftApplication() both set the ad flag to 1.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        preferences.setAdPreload(1)
    }

    override fun onAdFailedToLoad(i: Int) {
        super.onAdFailedToLoad(i)
    }

    override fun onAdLeftApplication() {
        super.onAdLeftApplication()
        preferences.setAdPreload(1)
    }

    override fun onAdOpened() {
        try {
            // Only the day of month is stored, so the 5th of any month saves 5; any exception here
            // is swallowed.
            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            preferences.setDay(currentDay)
        } catch (ignored: Exception) {
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }
}
