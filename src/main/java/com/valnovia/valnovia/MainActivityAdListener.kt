package com.valnovia.valnovia

import b.c.b.n
import com.google.android.gms.ads.AdListener
import com.valnovia.valnovia.Utilidades.Preferences
import java.util.Calendar

/**
 * The holder's a field must hold a Preferences, or every callback throws ClassCastException.
 */
class MainActivityAdListener(private val holder: n.a_2) : AdListener() {
    /**
     * This and b() both set the ad flag to 1.
     */
    override fun a() {
        super.a()
        (holder.a as Preferences).setAdFlag(1)
    }

    override fun a(i: Int) {
        super.a(i)
    }

    override fun b() {
        super.b()
        (holder.a as Preferences).setAdFlag(1)
    }

    /**
     * Any failure while recording the day is swallowed, so the ad callback never throws.
     */
    override fun c() {
        try {
            // DAY_OF_MONTH only runs from 1 to 31, so the same day in the next month stores the
            // same value.
            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            (holder.a as Preferences).setAdDay(currentDay)
        } catch (ignored: Exception) {
        }
    }

    override fun d() {
        super.d()
    }
}
