package com.valnovia.valnovia

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import com.valnovia.valnovia.Activity.Splash_Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its host would: Splash_Activity under Robolectric, against the backend stand-in
 * that the setting firebase.database.url names (http://127.0.0.1:8080/ unless set), printing each
 * screen it passes through, until a screen waits for the user or the main screen has its channels.
 * Not part of the test run (see README): mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        // setup runs create, start and resume, so the splash begins its work straight away.
        var screen: Activity = Robolectric.buildActivity(Splash_Activity::class.java).setup().get()
        println("Screen: " + screen.javaClass.simpleName)
        // Gives up after 60 s without failing, so the run ends even if no final screen is reached.
        val end = System.currentTimeMillis() + 60000
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs posted work, such as replies to background requests.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                // The next screen is built from the started intent, so it receives the same
                // extras.
                screen = Robolectric.buildActivity(type, next).setup().get()
                println("Screen: " + type.simpleName)
            }
            // An adapter on the channel list shows that the first category's channels have
            // arrived.
            if (screen is MainActivity && screen.findViewById<ListView>(com.patoplayer.patoplayer.R.id.lstcanales).adapter != null) {
                println("  " + screen.supportActionBar?.title + ": " + screen.getChannels().map { it.title })
                return
            }
            // Any other screen, such as login, waits for the user, so the walk stops there.
            if (screen !is Splash_Activity && screen !is MainActivity) return
        }
    }
}
