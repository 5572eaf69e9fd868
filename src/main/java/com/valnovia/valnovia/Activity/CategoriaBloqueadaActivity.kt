/*
 * Shows a list of categories fetched from the URL that getChannelItrUrl builds from the services
 * URL and the user id, and the Aceptar button closes the screen. loadCategories shows the loading
 * overlay, posts a CategoryRequest and hides the overlay on success or error. Errors are not
 * retried or reported. When premium is 0, an interstitial is loaded and a timer checks for it each
 * second. A banner ad is loaded for every user.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.Preferences
import com.patoplayer.patoplayer.R.id as ViewIds
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class CategoriaBloqueadaActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd : InterstitialAd
    private lateinit var timer : Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categoriabloqueada)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        var p = Preferences(applicationContext)
        // The request is asynchronous, so starting it before the ad and background setup does not
        // delay them. Its response later sets the list adapter.
        loadCategories()
        val btnAceptar = findViewById<Button>(ViewIds.btnAceptar)
        btnAceptar.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Only this branch initialises the lateinit interstitial and timer, which is why onDestroy
        // checks isInitialized.
        if (p.premium == 0){
            mInterstitialAd = createInterstitialAd()
            loadInterstitialAd()
            timer = Timer()
            // Checks once a second, starting at once, whether the interstitial is ready; the timer
            // is cancelled after the first show, or when the screen is destroyed.
            timer.schedule(object : TimerTask(){
                override fun run() {
                    this@CategoriaBloqueadaActivity.runOnUiThread{
                        showInterstitialAd()
                    }
                }
            }, 0, 1000)
        }
        applyListBackground();
        // This banner gets no ad listener, and it uses the same preference key for its unit id as
        // the channel search screen.
        val bannerAd = AdView(this)
        bannerAd.setAdSize(AdSize.BANNER)
        bannerAd.setAdUnitId(p.bannerChannelsId)
        var builder = AdRequest.Builder()
        bannerAd.loadAd(builder.build())
        val lytBanner = findViewById<RelativeLayout>(ViewIds.lytBanner)
        lytBanner.addView(bannerAd)
    }

    @SuppressLint("ResourceType")
    private fun applyListBackground(){
        val preference = Preferences(applicationContext);
        val isDark = preference.darkMode;
        if (isDark){
            val lstCategorias = findViewById<ListView>(ViewIds.lstCategorias);
            lstCategorias.setBackgroundColor(Color.parseColor(this.getString(R.color.fondonegro)));
        }else{
            val lstCategorias = findViewById<ListView>(ViewIds.lstCategorias);
            lstCategorias.setBackgroundColor(Color.parseColor(this.getString(R.color.blanco)));
        }
    }

    /**
     * Uses the itrMain unit id from preferences, and the listener attached here ignores every
     * callback.
     */
    private fun createInterstitialAd() : InterstitialAd{
        var p = Preferences(applicationContext)
        val iad = InterstitialAd(this)
        iad.setAdUnitId(p.itrMain)
        iad.setAdListener(CategoriaBloqueadaInterstitialAdListener())
        return iad;
    }

    private fun showInterstitialAd(){
        // If the ad never loads, the timer keeps firing until onDestroy cancels it.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show();
            timer.cancel();
        }
    }

    // The ad polling ends with the screen, whether or not the ad was shown.
    override fun onDestroy() {
        super.onDestroy()
        if (::timer.isInitialized) timer.cancel()
    }

    private fun loadInterstitialAd() {
        var adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    /**
     * Each call creates its own request queue.
     */
    private fun loadCategories(){
        var p = Preferences(applicationContext)
        var queue = Volley.newRequestQueue(this)
        var apiUrls = ApiUrls(applicationContext)
        // The request depends on both servicesUrl and userId from preferences.
        var url = apiUrls.getChannelItrUrl(p.servicesUrl, p.userId)
        var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
        lytloading.setVisibility(View.VISIBLE)
        var catreq = Response.Listener<JSONObject> { response ->
            var categories = AppUtils.parseCategories(response.toString())
            // The parse result is forced non-null with !!.
            var adp = CategoryAdapter(this, categories!!)
            var lstcategory = findViewById<ListView>(ViewIds.lstCategorias)
            lstcategory.setAdapter(adp)
            var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
            lytloading.setVisibility(View.GONE)
        }
        // Only hides the loading overlay, so the list stays empty and the user sees no message.
        var catreqerror = Response.ErrorListener { error ->
            var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
            lytloading.setVisibility(View.GONE)
        }
        var catreq2 = CategoryRequest(Request.Method.POST, url, null, catreq, catreqerror, applicationContext)
        queue.add(catreq2)
    }
}
