/*
 * Shows one help entry passed in by AyudaActivity: its title in the toolbar text, its HTML
 * description rendered into a TextView, and a banner ad. When the entry allows it (EnviarAyuda is
 * not 0), a floating button posts a help request carrying the entry's DescripcionEnviar text. A
 * loading overlay is shown until the answer arrives, and a toast reports success or failure. The
 * fields below are filled from the intent extras in onCreate before any view uses them.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.Preferences
import com.patoplayer.patoplayer.R.id as ViewIds

import org.json.JSONException
import org.json.JSONObject

class AyudaDetalleActivity : AppCompatActivity() {

    /**
     * These defaults stay in place when the activity starts without extras; enviarAyuda then
     * remains 0, which hides the send button.
     */
    private var titulo: String = ""
    private var descripcion: String = ""
    private var enviarAyuda: Int = 0
    private var descripcionEnviar: String = ""

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detalleayuda)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        val prefs = Preferences(applicationContext)
        val extras = intent.extras
        // When extras are present, all four keys must be there with these types, because each cast
        // is to a non-null type and fails on a missing or differently typed value.
        if (extras != null) {
            titulo = extras.get("Titulo") as String
            descripcion = extras.get("Descripcion") as String
            descripcionEnviar = extras.get("DescripcionEnviar") as String
            enviarAyuda = extras.get("EnviarAyuda") as Int
        }
        // Only 0 hides the button; any other value, such as 1, leaves it visible.
        if (enviarAyuda == 0) {
            findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.GONE
        }
        val adView = AdView(this).apply {
            adSize = AdSize.BANNER
            adUnitId = prefs.bannerChannelsId
            adListener = DetalleAdEventListener()
        }
        adView.loadAd(AdRequest.Builder().build())
        findViewById<RelativeLayout>(ViewIds.lytBanner).addView(adView)
        findViewById<ImageButton>(ViewIds.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.txtTituloBar).text = titulo
        // From API 24 the flag form of Html.fromHtml is used; older devices only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(ViewIds.txtDescripcion).text =
                    Html.fromHtml(descripcion, Html.FROM_HTML_MODE_LEGACY)
        } else {
            findViewById<TextView>(ViewIds.txtDescripcion).text = Html.fromHtml(descripcion)
        }
        // Each tap builds and queues a separate request with its own new request queue.
        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener {
            enviarPeticionAyuda()
        }
    }

    private fun enviarPeticionAyuda() {
        val queue = Volley.newRequestQueue(this)
        // The request goes to channelListUrl with method 1, which is Volley's POST.
        val endpoint = ApiUrls(applicationContext).channelListUrl
        val body = JSONObject()
        try {
            // The body identifies the sender by the stored id and marks both Nombre and Cmd as
            // PeticionAyuda; Mensaje carries the text that arrived as DescripcionEnviar.
            body.put("Usuariofacebookid", Preferences(applicationContext).id)
            body.put("Nombre", "PeticionAyuda")
            body.put("Cmd", "PeticionAyuda")
            body.put("Mensaje", descripcionEnviar)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        findViewById<RelativeLayout>(ViewIds.lytCargando).visibility = View.VISIBLE
        // The response body is not read: success only hides the overlay and shows Solicitud
        // Enviada. No retry policy is set here, so Volley's default applies.
        val request = JsonObjectRequest(1, endpoint, body,
                Response.Listener<JSONObject> {
                    findViewById<RelativeLayout>(ViewIds.lytCargando).visibility = View.GONE
                    Toast.makeText(applicationContext, "Solicitud Enviada", Toast.LENGTH_LONG).show()
                },
                Response.ErrorListener { _ ->
                    Toast.makeText(applicationContext, "Ocurrio un error favor de intentar nuevamente", Toast.LENGTH_LONG).show()
                    findViewById<RelativeLayout>(ViewIds.lytCargando).visibility = View.GONE
                })
        queue.add(request)
    }
}
