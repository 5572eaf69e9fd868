package com.valnovia.valnovia

import kotlin.jvm.internal.Ref
import com.google.android.gms.ads.AdListener
import com.valnovia.valnovia.Utilidades.Preferences
import java.util.Calendar

/**
 * The holder's element must hold a Preferences, or every callback throws ClassCastException.
 */
class MainActivityAdListener(private val holder: Ref.ObjectRef<*>) : AdListener() {
    /**
     * This and b() both set the ad flag to 1.
     */
    override fun a() {
        super.a()
        (holder.element as Preferences).setAdPreload(1)
    }

    override fun onAdFailedToLoad(i: Int) {
        super.onAdFailedToLoad(i)
    }

    override fun b() {
        super.b()
        (holder.element as Preferences).setAdPreload(1)
    }

    /**
     * Any failure while recording the day is swallowed, so the ad callback never throws.
     */
    override fun c() {
        try {
            // DAY_OF_MONTH only runs from 1 to 31, so the same day in the next month stores the
            // same value.
            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            (holder.element as Preferences).setDay(currentDay)
        } catch (ignored: Exception) {
        }
    }

    override fun d() {
        super.d()
    }
}
