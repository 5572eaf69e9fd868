/*
 * Shows the channel search results for the text passed in the "Busqueda" intent extra, which also
 * becomes the toolbar title. loadChannels URL-encodes that text, posts a TokenJsonRequest to the
 * search URL and fills the list with a ChannelAdapter when the JSON arrives. A failed request
 * calls loadChannels again, and errorCount stops this after three failures in a row. When premium
 * is 0, onCreate also creates and loads an interstitial and starts the polling timer. The banner
 * ad is built for every user.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.TokenJsonRequest
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.adapter.ChannelAdapter
import com.patoplayer.patoplayer.R.id as ViewIds
import com.valnovia.valnovia.model.ChannelData
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class CanalesBusquedaActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var timer: Timer
    /**
     * Counts failed search attempts in a row and is reset to 0 on success or when giving up.
     * Example: fail (1) reloads, fail (2) reloads, fail (3) hides the loading view and shows the
     * toast.
     */
    var errorCount = 0
    /**
     * Replaced by each successful parse and passed to the adapter with !!, so the parse result
     * must not be null.
     */
    var channels: ArrayList<ChannelData>? = ArrayList<ChannelData>()
    /**
     * Stays empty when the intent has no extras. If extras exist, "Busqueda" must hold a String or
     * the cast in onCreate fails.
     */
    private var Busqueda = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_canalesbusqueda)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        var p = Preferences(applicationContext)
        val bundle: Bundle? = getIntent().getExtras()
        if (bundle != null) {
            Busqueda = bundle.get("Busqueda") as String
            val txttitulo = findViewById<TextView>(ViewIds.txtTituloBar)
            txttitulo.setText(Busqueda)
        }
        // Only premium 0 initialises the lateinit interstitial and timer. For any other value
        // neither is set, so showInterstitialAd is never reached because only the timer calls it.
        if (p.premium == 0) {
            mInterstitialAd = createInterstitialAd()
            loadInterstitialAd()
            timer = Timer()
            // Polls every 1000 ms from the start until the ad is ready, then showInterstitialAd
            // cancels the timer, so the ad shows at most once; onDestroy cancels it too.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { showInterstitialAd() }
                }
            }, 0, 1000)
        }
        // Unlike the interstitial, the banner is created for every user, using the unit id stored
        // in preferences.
        val bannerAd = AdView(this)
        bannerAd.setAdSize(AdSize.BANNER)
        bannerAd.setAdUnitId(p.bannerChannelsId)
        bannerAd.setAdListener(CanalesBusquedaBannerAdListener())
        val builder = AdRequest.Builder()
        bannerAd.loadAd(builder.build())
        val lytBanner = findViewById<RelativeLayout>(ViewIds.lytBanner)
        lytBanner.addView(bannerAd)
        applyListBackground()
        loadChannels()
        val imgBack = findViewById<ImageButton>(ViewIds.imgBack)
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    @SuppressLint("ResourceType")
    private fun applyListBackground(){
        val preference = Preferences(applicationContext);
        val isDark = preference.darkMode;
        if (isDark){
            val lstCategorias = findViewById<ListView>(ViewIds.lstcanales);
            lstCategorias.setBackgroundColor(Color.parseColor(this.getString(R.color.fondonegro)));
        }else{
            val lstCategorias = findViewById<ListView>(ViewIds.lstcanales);
            lstCategorias.setBackgroundColor(Color.parseColor(this.getString(R.color.blanco)));
        }
    }

    private fun createInterstitialAd(): InterstitialAd {
        var p = Preferences(applicationContext)
        val interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId(p.itrMain)
        interstitialAd.setAdListener(CanalesBusquedaInterstitialAdListener())

        return interstitialAd
    }

    /**
     * Called once a second by the timer; shows the ad and stops polling only when isLoaded reports it
     * is ready.
     */
    private fun showInterstitialAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            timer.cancel()
        }
    }

    // The ad polling ends with the screen, whether or not the ad was shown.
    override fun onDestroy() {
        super.onDestroy()
        if (::timer.isInitialized) timer.cancel()
    }

    /**
     * Each call, first or retry, builds a new request queue and request and shows the loading
     * overlay again.
     */
    private fun loadChannels(){
        var session = Preferences(applicationContext)
        var queue = Volley.newRequestQueue(this)
        var apiUrls = ApiUrls(applicationContext)
        var sBusqueda = Busqueda
        // URLEncoder turns "fox sports" into "fox+sports". If encoding throws, the raw text is
        // used unchanged.
        try {
            var quoted = URLEncoder.encode(sBusqueda, "utf-8");
            sBusqueda = quoted;
        }catch (ex: Exception){}
        var url = apiUrls.getSearchUrl(session.servicesUrl, sBusqueda);
        var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando);
        lytloading.setVisibility(View.VISIBLE);

        // Runs on the main thread when the response arrives. It clears the error count, rebuilds
        // the adapter from the new list and hides the loading overlay.
        var chreq = Response.Listener<JSONObject> { response ->
            errorCount = 0
            channels = AppUtils.parseChannels(response.toString())
            var adp = ChannelAdapter(this, channels!!, false, false, true)
            var lstchannel = findViewById<ListView>(ViewIds.lstcanales)
            lstchannel.setAdapter(adp)
            var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
            lytloading.setVisibility(View.GONE)
        }
        // Volley calls this only after its own retry policy is used up, and each call counts one
        // failed attempt here.
        var chreqerror = Response.ErrorListener {
            errorCount += 1;
            if (errorCount >= 3){
                errorCount = 0;
                var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando);
                lytloading.setVisibility(View.GONE);
                Toast.makeText(applicationContext, "Ocurrio un error al consultar los canales", Toast.LENGTH_SHORT).show();
            }else{
                // Retries by starting the whole load again rather than re-adding the same request.
                loadChannels();
            }
        }
        var chreq2 = TokenJsonRequest(Request.Method.POST, url, null, chreq, chreqerror, applicationContext);
        // Sets a 30 000 ms timeout and one Volley retry. The backoff multiplier of 1.0 keeps the
        // retry's timeout at 30 s too.
        chreq2.setRetryPolicy(DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(chreq2);
    }

    /**
     * mInterstitialAd is lateinit, so createInterstitialAd must have run first, as onCreate
     * ensures.
     */
    private fun loadInterstitialAd() {
        var adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }
}
