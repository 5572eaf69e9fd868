/*
 * Checks the login screen's two ways in and its notice panel. Quick access takes the user id from
 * the device's ANDROID_ID, while a sign-in result delivered through onActivityResult takes it from
 * the returned profile. In both cases prefs.id holds that value encrypted with
 * AppUtils.encryptUtf8Bytes and then URL-encoded. A successful login starts MainActivity with the
 * promo extras carried over from the login intent.
 */
package com.valnovia.valnovia

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Activity.Login_Activity
import com.valnovia.valnovia.Utilidades.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

class LoginTest : BackendTest() {
    /**
     * Opens the login screen with the promo extras that a successful login forwards to
     * MainActivity; the image URL is left empty.
     */
    private fun login() = open(Login_Activity::class.java, Intent(app, Login_Activity::class.java)
            .putExtra("TextoPublicidad", "Promo").putExtra("UrlImagenPublicidad", "")
            .putExtra("LinkPublicidad", "https://promo.example/").putExtra("mostraranunciop", 1).putExtra("mostraranuncionu", 2))

    @Test
    fun quickAccessStoresEncryptedDeviceIdAndOpensMainWithPromo() {
        // Robolectric lets the test write ANDROID_ID into secure settings, and quick access
        // derives the stored id from it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        login().findViewById<View>(R.id.btnAccesoRapido).performClick()
        assertEquals(URLEncoder.encode(AppUtils.encryptUtf8Bytes("a1b2c3", app), "utf-8"), prefs.id)
        assertEquals("Acceso Rapido", prefs.email)
        assertEquals("Acceso Rapido", prefs.name)
        assertEquals(1, prefs.loginState)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("Promo", main.getStringExtra("TextoPublicidad"))
        // The promo extras arrive on the MainActivity intent unchanged.
        assertEquals(2, main.getIntExtra("mostraranuncionu", 0))
    }

    @Test
    fun quickAccessWithoutDeviceIdIsRefused() {
        // An empty device id is refused: nothing is stored and no activity is started.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "")
        login().findViewById<View>(R.id.btnAccesoRapido).performClick()
        waitForToast("No Puede Acceder de Esta Manera en Este Dispositivo")
        assertNull(prefs.id)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun signInErrorShowsToast() {
        // Pressing the sign-in button in this environment ends in the sign-in error toast.
        login().findViewById<View>(R.id.login_button).performClick()
        waitForToast("Ocurrio un error al iniciar sesion favor de intentar nuevamente")
    }

    @Test
    fun signInWithoutEmailKeepsIdAndMarksUnidentified() {
        val profile = Intent().putExtra(CallbackManager.PROFILE, """{"id":"77","name":"Ana"}""")
        // Delivers a sign-in result straight to onActivityResult; the profile has an id but no
        // email, so the id is kept while both email and name become "Sin Identificar", even though
        // a name was given.
        shadowOf(login()).callOnActivityResult(64206, Activity.RESULT_OK, profile)
        assertEquals(URLEncoder.encode(AppUtils.encryptUtf8Bytes("77", app), "utf-8"), prefs.id)
        assertEquals("Sin Identificar", prefs.email)
        assertEquals("Sin Identificar", prefs.name)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        prefs.id = null
        // A profile with no id stores the encrypted fallback value "2" instead.
        shadowOf(login()).callOnActivityResult(64206, Activity.RESULT_OK, Intent().putExtra(CallbackManager.PROFILE, "{}"))
        assertEquals(URLEncoder.encode(AppUtils.encryptUtf8Bytes("2", app), "utf-8"), prefs.id)
        assertEquals("Sin Identificar", prefs.email)

        // a profile request that fails, as without network, takes the same way in
        prefs.id = null
        GraphRequest.offline = true
        // The finally block resets the static offline flag, so later tests in the same JVM are not
        // left offline.
        try {
            shadowOf(login()).callOnActivityResult(64206, Activity.RESULT_OK, profile)
        } finally {
            GraphRequest.offline = false
        }
        assertEquals(URLEncoder.encode(AppUtils.encryptUtf8Bytes("2", app), "utf-8"), prefs.id)
    }

    @Test
    fun noticesShowTheirTextsAndCloseWithAcceptOrBack() {
        val login = login()
        val notice = login.findViewById<View>(R.id.lytAvisos)
        val text = login.findViewById<TextView>(R.id.txtDescripcionAviso)
        // The legal notice and the about text share one panel and one text view, and only the text
        // changes between them.
        login.findViewById<View>(R.id.txtAvisoLegal).performClick()
        assertTrue(text.text.contains("servidores de terceros"))
        assertEquals(View.VISIBLE, notice.visibility)
        login.findViewById<View>(R.id.btnAceptarAvisos).performClick()
        // Hiding the panel is not immediate, so settle runs pending work before visibility is
        // checked.
        settle()
        assertEquals(View.GONE, notice.visibility)
        login.findViewById<View>(R.id.txtAcercaDe).performClick()
        assertTrue(text.text.contains("clasificados por categorías"))
        login.onBackPressed()
        settle()
        assertEquals(View.GONE, notice.visibility)
        // With the panel already closed, back finishes the login activity.
        login.onBackPressed()
        assertTrue(login.isFinishing)
    }
}
