package com.valnovia.valnovia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import com.valnovia.valnovia.Activity.Splash_Activity
import com.valnovia.valnovia.Utilidades.Preferences
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the tests that run the app against the backend stand-in, started on a free port for each test;
 * the stored services url and the Firebase database setting point at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    lateinit var backend: BackendServer
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = Preferences(app)

    @Before
    fun startBackend() {
        // Port 0 asks for a free port, so tests never clash over a fixed one.
        backend = BackendServer.start(0)
        // Set before any screen opens, so the app's first request goes to this backend.
        prefs.servicesUrl = backend.url()
        // This is a JVM-wide system property, so it stays set until the next test overwrites it.
        System.setProperty("firebase.database.url", backend.url())
    }

    @After
    fun stopBackend() {
        backend.stop()
        // A splash starts its server lookup on a thread that first waits 2 s: stop those still waiting, so that
        // none reads the next test's Firebase setting and reaches its backend.
        Thread.getAllStackTraces().keys.filter { it.javaClass.name.startsWith(Splash_Activity::class.java.name) }.forEach { it.interrupt() }
    }

    /** Runs the main looper, as the host would, until the condition holds or the time is up. */
    fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            // The looper is idled before the check, so work posted by the last step runs before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // Checked once more after the deadline, so a condition met on the final pass still passes.
        assertTrue("condition not met in $seconds s", condition())
    }

    /** Lets animations run to their end, drawing the screen's frames for those that move on drawing. */
    fun settle(screen: Activity? = null) {
        // The 480x800 bitmap only gives draw a target. Its pixels are never read.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888))
        repeat(50) {
            // Fifty steps of 20 ms advance the looper's clock by one second in all.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            screen?.window?.decorView?.draw(canvas)
        }
    }

    fun waitForToast(text: String, seconds: Int = 10) = waitUntil(seconds) { ShadowToast.showedToast(text) }

    /** Waits for the next screen started on the app, as the host would see it. */
    fun waitForStart(seconds: Int = 10): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started screen is seen only
        // once.
        waitUntil(seconds) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /** Opens a screen for a user without premium, uses it, and destroys it: the timer threads that it started end with it. */
    fun <T : Activity> assertTimersEndOnDestroy(type: Class<T>, intent: Intent? = null, use: (T) -> Unit = {}) {
        prefs.premium = 0
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet() }
        // Taken before setup so that timers left by earlier tests are not counted.
        val before = timers()
        val screen = Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup()
        use(screen.get())
        val started = timers() - before
        assertTrue(started.isNotEmpty())
        screen.pause().stop().destroy()
        // Each timer thread gets up to 2 s to end after destroy before the check.
        started.forEach { it.join(2000) }
        assertTrue(started.none { it.isAlive })
    }

    /** Asks the backend stand-in directly, as the app would. */
    fun post(path: String, body: org.json.JSONObject): org.json.JSONObject {
        val connection = java.net.URL(backend.url() + path).openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        // The reply must be a JSON object. An error status makes inputStream throw and fails the
        // test.
        return org.json.JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
    }

    /** The main screen of a signed-in user, once its first category's channels are shown. */
    fun openMain(intent: Intent? = null): MainActivity {
        // Signs in only when no id is stored, so a sign-in the test made itself stays in effect.
        if (prefs.id == null) signIn()
        val main = open(MainActivity::class.java, intent)
        waitUntil { main.findViewById<android.widget.ListView>(com.patoplayer.patoplayer.R.id.lstcanales).adapter != null }
        return main
    }

    /** Signs a user in as the app does: the url-encoded, encrypted id and a name. */
    fun signIn(rawId: String = "demo", name: String = "Ana") {
        // Encrypted with the backend's cipher and then url-encoded, the form in which the app
        // stores the id.
        prefs.id = java.net.URLEncoder.encode(backend.encrypt(rawId), "utf-8")
        prefs.name = name
    }
}
