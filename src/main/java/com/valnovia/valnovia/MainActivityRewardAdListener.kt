package com.valnovia.valnovia

import b.c.b.n
import com.google.android.gms.ads.AdListener
import com.valnovia.valnovia.Utilidades.Preferences

/**
 * Only a() sets the ad flag; a(code) and c() do nothing.
 */
class MainActivityRewardAdListener(private val holder: n.a_2) : AdListener() {
    override fun a() {
        (holder.a as Preferences).setAdFlag(1)
    }

    /**
     * The error code is ignored, so a failed load leaves the flag unchanged.
     */
    override fun a(code: Int) {
        // no-op
    }

    override fun c() {
        // no-op
    }
}
