/*
 * Tests the app's secondary screens against the backend: channel search, hiding categories,
 * choosing a default player, help entries with their detail, payment links and the donation flow.
 * Lists are read by asking each ListView's adapter for a row view through the row and texts
 * helpers, so the checks cover every adapter item, not only the laid-out children. A test opens an
 * activity, waits for its adapter and acts through clicks. It then checks the backend's request
 * log or stored data, the preferences, or the next started activity. Several tests finish by
 * stopping the backend or pointing away from it to check the failure path.
 */
package com.valnovia.valnovia

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.patoplayer.patoplayer.R
import com.paypal.android.sdk.payments.PaymentActivity
import com.paypal.android.sdk.payments.PaymentConfirmation
import com.valnovia.valnovia.Activity.AyudaActivity
import com.valnovia.valnovia.Activity.AyudaDetalleActivity
import com.valnovia.valnovia.Activity.CanalesBusquedaActivity
import com.valnovia.valnovia.Activity.CategoriaBloqueadaActivity
import com.valnovia.valnovia.Activity.DonacionActivity
import com.valnovia.valnovia.Activity.DonacionNuevaActivity
import com.valnovia.valnovia.Activity.ReproductorDefault
import com.valnovia.valnovia.Utilidades.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OtherScreensTest : BackendTest() {
    /**
     * Passing no view to reuse asks the adapter to build the row from its current data, whether or
     * not the ListView has laid it out.
     */
    private fun ListView.row(position: Int): View = adapter.getView(position, null, this)

    /**
     * A missing adapter counts as zero rows, giving an empty list instead of a failure while
     * loading is still under way.
     */
    private fun ListView.texts(id: Int) = (0 until (adapter?.count ?: 0)).map { row(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun searchListsMatchingChannelsUnderTheTermAndToastsAfterThreeFailures() {
        // The "Busqueda" extra carries the search term, which the screen is expected to show as
        // its bar title and to send to the backend.
        val intent = Intent(app, CanalesBusquedaActivity::class.java).putExtra("Busqueda", "estreno")
        val search = open(CanalesBusquedaActivity::class.java, intent)
        assertEquals("estreno", search.findViewById<TextView>(R.id.txtTituloBar).text.toString())
        val list = search.findViewById<ListView>(R.id.lstcanales)
        waitUntil { list.adapter != null }
        assertEquals(listOf("Estreno Uno", "Estreno Dos"), list.texts(R.id.txtTitulo))
        search.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(search.isFinishing)
        assertTimersEndOnDestroy(CanalesBusquedaActivity::class.java, intent)

        // Once the backend is stopped, a second search's channel requests all fail, which leads to
        // the error toast.
        backend.stop()
        open(CanalesBusquedaActivity::class.java, intent)
        waitForToast("Ocurrio un error al consultar los canales")
    }

    @Test
    fun hidingACategoryFlipsTheRowAndMainThenAsksItsPassword() {
        signIn()
        // Setting user 40 makes the category list and the toggles below belong to that user.
        prefs.userId = 40
        val hidden = open(CategoriaBloqueadaActivity::class.java)
        val list = hidden.findViewById<ListView>(R.id.lstCategorias)
        waitUntil { list.adapter != null }
        // Row 0 is a category already hidden for this user, so its button offers Mostrar. The
        // other four offer Ocultar.
        assertEquals(listOf("Mostrar", "Ocultar", "Ocultar", "Ocultar", "Ocultar"), list.texts(R.id.txtBloqueo))
        val premier = list.row(1)
        // The row text is expected to flip at once, before the server answers, since it is checked
        // without waiting.
        premier.findViewById<View>(R.id.txtBloqueo).performClick()
        assertEquals("Mostrar", premier.findViewById<TextView>(R.id.txtBloqueo).text.toString())
        // Waiting for the hide request to reach the backend ensures Premier is stored as hidden
        // before the main screen loads later.
        waitUntil { backend.requests().contains("/Categoria/Bloqueo") }
        // a toggle that the server does not take flips back
        val servicesUrl = prefs.servicesUrl
        // Nothing listens on port 1 of this machine, so the next toggle's request cannot reach any
        // server.
        prefs.servicesUrl = "http://127.0.0.1:1/"
        list.row(2).findViewById<View>(R.id.txtBloqueo).performClick()
        assertEquals("Mostrar", list.texts(R.id.txtBloqueo)[2])
        waitUntil { list.texts(R.id.txtBloqueo)[2] == "Ocultar" }
        prefs.servicesUrl = servicesUrl
        hidden.findViewById<View>(R.id.btnAceptar).performClick()
        assertTimersEndOnDestroy(CategoriaBloqueadaActivity::class.java)
        assertTrue(hidden.isFinishing)

        val main = openMain()
        // With Premier now hidden, Entretenimiento is expected to be the first visible category
        // and so opens as the title.
        assertEquals("Entretenimiento", main.supportActionBar!!.title)
        // Menu position 5 is Premier, after the four fixed entries and Adultos. Because it is now
        // hidden, choosing it should ask for the category password.
        main.findViewById<ListView>(R.id.lstMenu).performItemClick(null, 5, 5)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.lytContrasenaCategoria).visibility)
    }

    @Test
    fun defaultPlayerListsMatchingAppsAndSelectsOrClearsOne() {
        // Two apps are installed, but only VLC is expected in the list, so the notes app checks
        // that apps outside the player list are left out.
        for ((name, label) in listOf("org.videolan.vlc" to "VLC for Android", "org.notes" to "Notas")) {
            val info = PackageInfo()
            info.packageName = name
            info.applicationInfo = ApplicationInfo()
            info.applicationInfo!!.packageName = name
            info.applicationInfo!!.nonLocalizedLabel = label
            shadowOf(app.packageManager).installPackage(info)
        }
        val players = open(ReproductorDefault::class.java)
        val list = players.findViewById<ListView>(R.id.lstReproductores)
        waitUntil { list.adapter != null }
        assertEquals(listOf("VLC for Android"), list.texts(R.id.txtTitulo))
        assertEquals("Seleccionar", list.texts(R.id.txtBloqueo)[0])
        // A first click on the row stores its package as the default player.
        list.row(0).findViewById<View>(R.id.lytFondoCategoria).performClick()
        assertEquals("org.videolan.vlc", prefs.defaultPlayer)
        assertEquals("Quitar", list.texts(R.id.txtBloqueo)[0])
        // A second click on the same row clears the choice, leaving the preference null and the
        // button back at Seleccionar.
        list.row(0).findViewById<View>(R.id.lytFondoCategoria).performClick()
        assertEquals(null, prefs.defaultPlayer)
        assertEquals("Seleccionar", list.texts(R.id.txtBloqueo)[0])
        assertTimersEndOnDestroy(ReproductorDefault::class.java)
    }

    @Test
    fun helpEntriesOpenTheirDetailWhoseSendButtonPostsTheRequest() {
        val help = open(AyudaActivity::class.java)
        val list = help.findViewById<ListView>(R.id.lstAyuda)
        waitUntil { list.adapter != null }
        assertEquals(listOf("Un canal no carga", "Cómo ocultar categorías"), list.texts(R.id.txtTitulo))
        list.performItemClick(null, 0, 0)
        // Opening the detail from the intent the help list just started gives it the extras of the
        // clicked entry.
        val detail = open(AyudaDetalleActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("Un canal no carga", detail.findViewById<TextView>(R.id.txtTituloBar).text.toString())
        assertEquals("Prueba a recargar la categoría.", detail.findViewById<TextView>(R.id.txtDescripcion).text.toString())
        detail.findViewById<View>(R.id.fab).performClick()
        waitForToast("Solicitud Enviada")
        // The backend appends each posted request body to "Mensajes", so the first entry holds the
        // message this send produced.
        assertEquals("Reporte de canal sin señal", backend.data().getJSONArray("Mensajes").getJSONObject(0).getString("Mensaje"))

        list.performItemClick(null, 1, 1)
        // The second help entry is expected to offer no send button.
        val notSendable = open(AyudaDetalleActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals(View.GONE, notSendable.findViewById<View>(R.id.fab).visibility)
        backend.stop()
        // The first detail is reused after stopping the backend, so its send fails and shows the
        // error toast.
        detail.findViewById<View>(R.id.fab).performClick()
        waitForToast("Ocurrio un error favor de intentar nuevamente")
        val failed = open(AyudaActivity::class.java)
        // With the backend stopped, the help screen is still expected to hide its loading panel
        // once the request fails.
        waitUntil { failed.findViewById<View>(R.id.lytCargando).visibility == View.GONE }
    }

    @Test
    fun paymentLinksShowUserCodeAndOpenTheirLink() {
        prefs.userId = 40
        val donate = open(DonacionNuevaActivity::class.java)
        val list = donate.findViewById<ListView>(R.id.lstLigasPay)
        waitUntil { list.adapter != null }
        // The donation code shown is the user id 40 passed through AppUtils.encryptText, so the
        // expectation is computed the same way.
        assertEquals("Tu código de donación es " + AppUtils.encryptText("40", app),
                donate.findViewById<TextView>(R.id.txtTituloDonacion).text.toString())
        assertEquals(listOf("5 USD", "12 USD"), list.texts(R.id.txtTitulo))
        // Clicking item 1, the "12 USD" entry, is expected to start a view of that entry's own
        // link.
        list.performItemClick(null, 1, 1)
        assertEquals("https://pagos.example/donar/12", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun donationChecksAmountPaysAndReportsOnlyWhenPaid() {
        prefs.userId = 41
        val donation = open(DonacionActivity::class.java)
        val amount = donation.findViewById<EditText>(R.id.etDonacion)
        // An empty amount is refused before any payment starts.
        donation.findViewById<View>(R.id.order).performClick()
        waitForToast("Favor de ingresar el monto a donar")
        amount.setText("0")
        donation.findViewById<View>(R.id.order).performClick()
        // An amount of 0 is rejected because only amounts above zero are accepted.
        waitForToast("El monto no puede ser menor o igual que 0")
        // Surrounding spaces in the amount are expected not to stop the payment from starting.
        amount.setText(" 5 ")
        donation.findViewById<View>(R.id.order).performClick()
        assertEquals(PaymentActivity::class.java.name, shadowOf(donation).nextStartedActivityForResult.intent.component!!.className)
        amount.setText("5")
        donation.findViewById<View>(R.id.order).performClick()
        // Each read of nextStartedActivityForResult takes the next started activity, so this one
        // is the payment started by the "5" click.
        val payment = shadowOf(donation).nextStartedActivityForResult
        assertEquals(PaymentActivity::class.java.name, payment.intent.component!!.className)

        // A cancelled payment is expected to leave the form in place and report nothing to the
        // backend.
        shadowOf(donation).receiveResult(payment.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, donation.findViewById<View>(R.id.lytPrincipal).visibility)
        assertEquals(View.GONE, donation.findViewById<View>(R.id.lytGracias).visibility)
        assertTrue(!backend.data().has("Mensajes"))

        // A confirmed payment carries its confirmation under the PayPal SDK's extra key. It should
        // switch to the thank-you panel and post the user, amount and payment id to the backend.
        shadowOf(donation).receiveResult(payment.intent, Activity.RESULT_OK,
                Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", PaymentConfirmation("PAY-1")))
        assertEquals(View.GONE, donation.findViewById<View>(R.id.lytPrincipal).visibility)
        assertEquals(View.VISIBLE, donation.findViewById<View>(R.id.lytGracias).visibility)
        waitUntil { backend.data().has("Mensajes") }
        val report = backend.data().getJSONArray("Mensajes").getJSONObject(0)
        assertEquals(41, report.getInt("Usuarioid"))
        assertEquals("5", report.getString("Monto"))
        assertEquals("PAY-1", report.getString("PaypalId"))
    }
}
