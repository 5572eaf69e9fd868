/*
 * Lets the user choose a default player app from a list. loadReproductores posts to the resellers
 * URL and parses the reply into UserName entries. populateList then keeps the installed apps that
 * AppUtils.findMatchingApps matches and shows them through DefaultPlayerAdapter. A row click
 * stores or clears preferences.defaultPlayer at once, so the accept button only closes the screen.
 * Non-premium users also get an interstitial that a one-second Timer shows once loaded, while the
 * banner loads for everyone.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.InstalledApp
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.Utilidades.AppUtils
import com.patoplayer.patoplayer.R.id as ViewIds
import com.valnovia.valnovia.model.UserName

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class ReproductorDefault : AppCompatActivity() {

    /**
     * populateList replaces playerApps. Clicks index into playerApps by position, so it must stay in
     * the adapter's row order.
     */
    var playerApps = ArrayList<InstalledApp>()
        private set
    /**
     * Starts empty and is replaced by the parsed server reply, and the click handler passes it to
     * each new adapter.
     */
    var reproductores = ArrayList<UserName>()

    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Exists only for non-premium users, so onDestroy checks isInitialized before cancelling.
     */
    private lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reproductordefault)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        val preferences = Preferences(applicationContext)

        // Nothing is saved here because each row click has already written the choice.
        findViewById<Button>(ViewIds.btnAceptar).setOnClickListener{
            finish()
        }

        //Cargar Ads
        if (preferences.premium == 0) {
            //Interstitial
            mInterstitialAd = createInterstitialAd()
            loadInterstitialAd()

            //Definir Timer
            timer = Timer()
            // Checks every second on the Timer thread and posts the check to the UI thread. The
            // timer is cancelled when that check passes, or when the screen is destroyed.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { this@ReproductorDefault.showInterstitialAndCancelTimer() }
                }
            }, 0, 1000)   // Every second

            // Endof interstitial
        } // Endof if

        // A row with order 0 stores its package name as the default player, and any other row clears
        // the preference. A new adapter is then set so every row is bound again after the change.
        findViewById<ListView>(ViewIds.lstReproductores).onItemClickListener = AdapterView.OnItemClickListener{
            // Only position is used, as the index into playerApps.
            _, view, position, _ ->
            if (playerApps[position].order == 0) {
                preferences.defaultPlayer = playerApps[position].packageName
            } else {
                preferences.defaultPlayer = null
            }
            val playerAdapter = DefaultPlayerAdapter(this@ReproductorDefault,
                    playerApps,
                    findViewById<ListView>(ViewIds.lstReproductores),
                    reproductores)
            findViewById<ListView>(ViewIds.lstReproductores).adapter = playerAdapter
        }

        //Aplicando Estilo(oscuro / claro)
        applyBackgroundTheme()

        //Admob
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = preferences.bannerMainId

        val adRequest = AdRequest.Builder().build()
        // The banner uses bannerMainId and loads whatever the premium setting.
        adView.loadAd(adRequest)
        findViewById<RelativeLayout>(ViewIds.lytBanner).addView(adView)
        // Endof admob

        loadReproductores()
    }

    /**
     * Sets the list background from darkMode: fondonegro when it is true, blanco otherwise.
     */
    @SuppressLint("ResourceType")
    private fun applyBackgroundTheme() {
        val preference = Preferences(applicationContext)
        val claro = preference.darkMode
        if (claro) {
            findViewById<ListView>(ViewIds.lstReproductores).setBackgroundColor(Color.parseColor(getString(R.color.fondonegro)))
        } else {
            findViewById<ListView>(ViewIds.lstReproductores).setBackgroundColor(Color.parseColor(getString(R.color.blanco)))
        }
    }

    /**
     * Uses the same itrCategoryBlock unit id as the guide details screen, with a listener whose
     * callbacks do nothing.
     */
    private fun createInterstitialAd(): InterstitialAd {
        val interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = Preferences(applicationContext).itrCategoryBlock
        interstitialAd.adListener = ReproductorDefaultAdListener()

        return interstitialAd
    }

    /**
     * If the ad is not loaded yet the call does nothing and the next tick retries. Once the ad is
     * shown, the timer is cancelled.
     */
    private fun showInterstitialAndCancelTimer() {
        if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
            timer.cancel()
        }
    }

    // The ad polling ends with the screen, whether or not the ad was shown.
    override fun onDestroy() {
        super.onDestroy()
        if (::timer.isInitialized) timer.cancel()
    }

    /**
     * Shows the loading overlay and sends a POST with no body to the resellers URL on a new
     * request queue. On success the reply is parsed and the list rebuilt. On any error only the
     * overlay is hidden, so the list stays as it was, which is empty on first load.
     */
    private fun loadReproductores()
    {
        val preferences = Preferences(applicationContext)
        val queue = Volley.newRequestQueue(this)
        val url = ApiUrls(applicationContext).resellersUrl
        findViewById<RelativeLayout>(ViewIds.lytCargando).setVisibility(View.VISIBLE)
        val jasonRequest = JsonObjectRequest(
                Request.Method.POST, url, null,
                Response.Listener<JSONObject> { response
                    ->
                    reproductores = AppUtils.parseSearchKeywords(response.toString())
                    populateList(reproductores)
                    findViewById<RelativeLayout>(ViewIds.lytCargando).setVisibility(View.GONE)
                },
                Response.ErrorListener { _ ->
                    findViewById<RelativeLayout>(ViewIds.lytCargando).setVisibility(View.GONE) })
        queue.add(jasonRequest)
    }

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    /**
     * Replaces playerApps before building the adapter so that click positions match the new rows.
     * The ListView itself is handed to the adapter as well.
     */
    private fun populateList(list : ArrayList<UserName>){
        playerApps = AppUtils.findMatchingApps(true,applicationContext,list)
        val playerAdapter = DefaultPlayerAdapter(this,
                playerApps,
                findViewById<ListView>(ViewIds.lstReproductores), list)
        findViewById<ListView>(ViewIds.lstReproductores).adapter = playerAdapter
    }

}
