package com.valnovia.valnovia

import kotlin.jvm.internal.Ref
import com.google.android.gms.ads.AdListener
import com.valnovia.valnovia.Utilidades.Preferences

/**
 * Only a() sets the ad flag; onAdFailedToLoad(code) and c() do nothing.
 */
class MainActivityRewardAdListener(private val holder: Ref.ObjectRef<*>) : AdListener() {
    override fun a() {
        (holder.element as Preferences).setAdPreload(1)
    }

    /**
     * The error code is ignored, so a failed load leaves the flag unchanged.
     */
    override fun onAdFailedToLoad(code: Int) {
        // no-op
    }

    override fun c() {
        // no-op
    }
}
