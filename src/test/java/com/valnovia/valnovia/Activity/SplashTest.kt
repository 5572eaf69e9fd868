package com.valnovia.valnovia.Activity

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.patoplayer.patoplayer.R
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.TextView
import com.valnovia.valnovia.BackendTest
import com.valnovia.valnovia.MainActivity
import java.io.File
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowNetworkInfo

class SplashTest : BackendTest() {
    @Test
    fun readsServerListThenConfigAndOpensLoginWithoutStoredUser() {
        // With no stored url the splash must first fetch the server list, "/Conexiones.json". The
        // later assertion checks that the url it chose from that list is now stored.
        prefs.servicesUrl = null
        val splash = open(Splash_Activity::class.java)
        // The label is "Versión:" followed by AdIds.appVersion, so changing that constant breaks
        // this check.
        assertEquals("Versión:1.0", splash.findViewById<TextView>(R.id.txtVersionOficial).text.toString())
        // The splash waits before starting its lookup, as the base class notes, so 15 s leaves
        // room for that delay plus both requests.
        val next = waitForStart(15)
        assertEquals(Login_Activity::class.java.name, next.component!!.className)
        assertEquals(backend.url(), prefs.servicesUrl)
        assertTrue(backend.requests().containsAll(listOf("/Conexiones.json", "/General/Configuracion")))
        // The stored token must equal the instance id token as the test reads it afterwards.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.token)
    }

    @Test
    fun opensMainWhenUserNameIsStored() {
        // Only a name is stored, not an id; that is enough for the splash to skip login.
        prefs.name = "Ana"
        open(Splash_Activity::class.java)
        assertEquals(MainActivity::class.java.name, waitForStart(15).component!!.className)
    }

    @Test
    fun captureAppOnConnectedVpnShowsNoticeAndGoesNoFurther() {
        val capture = PackageInfo()
        capture.packageName = "com.guoshi.httpcanary"
        capture.applicationInfo = ApplicationInfo()
        capture.applicationInfo!!.packageName = capture.packageName
        shadowOf(app.packageManager).installPackage(capture)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The network type is registered both as the key and in the NetworkInfo, and it is marked
        // connected; together with the installed package, this is the condition the test name
        // describes.
        shadowOf(connectivity).setNetworkInfo(17, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 17, 0, true, NetworkInfo.State.CONNECTED))
        prefs.servicesUrl = null
        val splash = open(Splash_Activity::class.java)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.lytVpnActivada).visibility)
        // Sleeps past 10 s so that any request the splash might start late would already have been
        // made; waitUntil with a true condition just runs the main looper once.
        Thread.sleep(10500)
        waitUntil { true }
        // No request, no started screen and no stored url together show that the splash stopped at
        // the notice.
        assertEquals(listOf<String>(), backend.requests())
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(prefs.servicesUrl)
    }

    @Test
    fun consultPostsToFixedUrlThroughProxySettingAndToastsDecryptedReply() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", backend.url().substringAfterLast(':').trimEnd('/'))
        try {
            open(Splash_Activity::class.java).findViewById<View>(R.id.btnConsultar).performClick()
            waitForToast("El canal de prueba está disponible")
        } finally {
            // Cleared in finally so that later tests in the same JVM connect directly, even if the
            // toast never appears.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun downloadOnlyOpensTheDownloadUrl() {
        val splash = open(Splash_Activity::class.java)
        // Set after creation, replacing whatever url the splash had.
        splash.downloadUrl = backend.url() + "descargas/actualizacion.apk"
        splash.findViewById<View>(R.id.btnSoloDescargar).performClick()
        val browse = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals(splash.downloadUrl, browse.dataString)
    }

    @Test
    fun acceptDownloadAsksPermissionThenDeletesFileWithOtherSignature() {
        val splash = open(Splash_Activity::class.java)
        splash.downloadUrl = backend.url() + "descargas/actualizacion.apk"
        splash.findViewById<View>(R.id.btnAceptarDescarga).performClick()
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        assertEquals(listOf(permission), shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(permission)
        // Robolectric does not deliver the permission result itself. The test grants the
        // permission and calls the callback by hand with request code 1, which the splash must
        // match.
        splash.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitForToast("Error al Actualizar")
        assertTrue(backend.requests().contains("/descargas/actualizacion.apk"))
        // the whole file came in, so the error is the signature check's, which then deletes it
        assertEquals("Finalizando... ", shadowOf(ShadowDialog.getLatestDialog() as android.app.ProgressDialog).message)
        assertTrue(!File(Environment.getExternalStorageDirectory(), "Download/updatetvpato.apk").exists())
    }
}
