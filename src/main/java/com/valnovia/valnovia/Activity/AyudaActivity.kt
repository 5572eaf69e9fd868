/*
 * Shows a help screen with a banner ad, a background colour chosen from the dark-mode preference,
 * and a list of help items fetched by posting the encrypted user id to the server. onCreate sets
 * up the back button and the list click handler before loadAyudaList runs. When the response
 * arrives, the listener replaces listaAyuda and sets a new HelpListAdapter over that same list, so
 * list positions match indexes into listaAyuda. A tapped item's fields are passed as extras to
 * AyudaDetalleActivity, which reads them back under the same keys.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.TokenJsonRequest
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.adapter.HelpListAdapter
import com.patoplayer.patoplayer.R.id as ViewIds
import com.valnovia.valnovia.model.HelpItem

import org.json.JSONException
import org.json.JSONObject

class AyudaActivity : AppCompatActivity() {

    /**
     * Holds the items behind the list. It starts empty with no adapter set and is only replaced
     * when a response arrives, so a click can only reach a position that exists in it.
     */
    var listaAyuda: ArrayList<HelpItem>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ayuda)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        loadAd()
        setThemeBackground()
        findViewById<ImageButton>(ViewIds.imgBack).setOnClickListener { finish() }
        // position indexes listaAyuda directly; this works because the adapter is built from that
        // same list object.
        findViewById<ListView>(ViewIds.lstAyuda).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(applicationContext, AyudaDetalleActivity::class.java)
            intent.putExtra("Titulo", listaAyuda!![position].name)
            intent.putExtra("Descripcion", listaAyuda!![position].formatDescription)
            // AyudaDetalleActivity casts this extra to Int and hides its send button when it is 0,
            // so sendHelp must stay an Int.
            intent.putExtra("EnviarAyuda", listaAyuda!![position].sendHelp)
            intent.putExtra("DescripcionEnviar", listaAyuda!![position].sendDescription)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        loadAyudaList()
    }

    /**
     * Lint's ResourceType check is suppressed because color resource ids are passed to getString,
     * and the returned text form of the color is then parsed by Color.parseColor.
     */
    @SuppressLint("ResourceType")
    private fun setThemeBackground() {
        val isDark = Preferences(applicationContext).darkMode
        // Dark mode uses fondonegro and light mode uses blanco, applied the same way to both the
        // outer layout and the list.
        if (isDark) {
            findViewById<RelativeLayout>(ViewIds.lytAyuda).setBackgroundColor(Color.parseColor(getString(R.color.fondonegro)))
            findViewById<ListView>(ViewIds.lstAyuda).setBackgroundColor(Color.parseColor(getString(R.color.fondonegro)))
        } else {
            findViewById<RelativeLayout>(ViewIds.lytAyuda).setBackgroundColor(Color.parseColor(getString(R.color.blanco)))
            findViewById<ListView>(ViewIds.lstAyuda).setBackgroundColor(Color.parseColor(getString(R.color.blanco)))
        }
    }

    private fun loadAd() {
        val prefs = Preferences(applicationContext)
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        // The ad unit id is read from preferences, and AdEventListener gives every ad event no
        // effect.
        adView.adUnitId = prefs.bannerChannelsId
        adView.adListener = AdEventListener()
        adView.loadAd(AdRequest.Builder().build())
        findViewById<RelativeLayout>(ViewIds.lytBanner).addView(adView)
    }

    /**
     * Posts the encrypted user id and fills the list from the response; the loading overlay stays
     * up until the answer, and a failure is told in a toast.
     */
    private fun loadAyudaList() {
        val prefs = Preferences(applicationContext)
        val queue = Volley.newRequestQueue(this)
        val url = ApiUrls(applicationContext).generalUrl
        val userId = prefs.userId
        // The user id is sent only in encrypted form, under the key UsuarioidS.
        val encryptedUserId = AppUtils.encryptUtf8Bytes(userId.toString(), applicationContext)
        val body = JSONObject()
        try {
            body.put("UsuarioidS", encryptedUserId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The overlay is shown before the request is queued and hidden in both the success and the
        // error listener, so it stays up until Volley calls one of them.
        findViewById<RelativeLayout>(ViewIds.lytCargando).visibility = View.VISIBLE
        // Method 1 is Volley's POST.
        val request = TokenJsonRequest(1, url, body,
                Response.Listener<JSONObject> { response ->
                    listaAyuda = AppUtils.parseHelpItems(response.toString())
                    // A new adapter is built for each response, over the list object just parsed.
                    findViewById<ListView>(ViewIds.lstAyuda).adapter = HelpListAdapter(this@AyudaActivity, listaAyuda!!)
                    findViewById<RelativeLayout>(ViewIds.lytCargando).visibility = View.GONE
                },
                Response.ErrorListener {
                    Toast.makeText(applicationContext, "Ocurrio un error favor de intentar nuevamente", Toast.LENGTH_LONG).show()
                    findViewById<RelativeLayout>(ViewIds.lytCargando).visibility = View.GONE
                },
                applicationContext)
        // The first timeout is 30000 ms with one retry and a multiplier of 1, so the retry's
        // timeout grows by 30000 × 1. The second attempt therefore waits up to 60000 ms before the
        // error toast appears.
        request.setRetryPolicy(DefaultRetryPolicy(30000, 1, 1f))
        queue.add(request)
    }
}
