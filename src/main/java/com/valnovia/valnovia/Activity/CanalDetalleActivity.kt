/*
 * Shows a channel's detail screen. It reads the channel's fields from the launching intent's
 * extras, fills the title bar and colours the layout for dark or light mode. It loads a banner ad,
 * and for non-premium users an interstitial that a one-second timer polls. When a GuiaID is
 * present, loadGuide posts it to the EPG endpoint: the first returned entry becomes the "now"
 * programme with times, synopsis and progress, and all entries fill lstGuia. Play forwards the
 * extras to ReproductorActivity and closes this screen, a guide row opens GuiaDetalleActivity, and
 * the favourite button posts the channel code.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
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
import com.valnovia.valnovia.adapter.GuideAdapter
import com.valnovia.valnovia.model.GuideEntry
import kotlinx.android.synthetic.main.activity_detallecanal.*

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class CanalDetalleActivity : AppCompatActivity() {
    /**
     * The channel fields below can be read from outside but are set only from the intent extras in
     * onCreate, and they keep their defaults when the intent has no extras.
     */
    var tipo = 0
        private set
    var codCanal = 0
        private set
    var contrasena = ""
        private set
    private var emptyText = ""
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var timer: Timer
    // The favourite and guide requests fail alike: the loading view hides and a toast tells it.
    private val requestError = Response.ErrorListener {
        lytCargando.visibility = View.GONE
        Toast.makeText(applicationContext, "Ocurrio un error favor de intentar nuevamente", Toast.LENGTH_LONG).show()
    }
     /**
      * Starts empty and is replaced wholesale by loadGuide, so guide-row clicks index the same
      * list the adapter was built from.
      */
     var guiaDetalle: ArrayList<GuideEntry>? = ArrayList()
    /**
     * Set only when the guide has an entry, from entry 0 (the current programme), and passed to
     * every guide-row detail whichever row is tapped; both stay 0 until the guide loads.
     */
    var minutesRemaining: Long = 0
   var progress = 0
        private set
    var categoriaLiveId = 0
            private set
    var guiaId = ""
            private set
    var titulo = ""
            private set
    var urlCanal = ""
            private set
    var number = 0
            private set
    var refer = ""
            private set
    var extension = ""
            private set
    var descripcion = ""
        private set
    var urlReproductor = ""
        private set
    var urlPage = ""
        private set

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detallecanal)
        setSupportActionBar(toolbar)
        val preferencias = Preferences(applicationContext)
        val extras = intent.extras
        if (extras != null) {
            // Each of the thirteen keys must be present with this exact type, because a missing
            // key yields null and the cast then throws, ending onCreate; note the key spelling
            // "Extencion".
            urlCanal = extras["UrlCanal"] as String
            categoriaLiveId = extras["CategoriaLiveID"] as Int
            codCanal = extras["CodCanal"] as Int
            tipo = extras["Tipo"] as Int
            number = extras["Number"] as Int
            guiaId = extras["GuiaID"] as String
            titulo = extras["Titulo"] as String //Titulo de Canal
            descripcion = extras["Descripcion"] as String
            urlReproductor = extras["Ureproductor"] as String
            refer = extras["Refer"] as String
            extension = extras["Extencion"] as String
            urlPage = extras["UrlPage"] as String
            contrasena = extras["Contrasena"] as String
        }

        // Only the interstitial depends on premium; the banner below is loaded for every user.
        if (preferencias.premium == 0) {
            mInterstitialAd = createInterstitialAd()
            loadInterstitialRequest()
            // Polls every second from the start and shows the interstitial as soon as it reports
            // loaded, then cancels the timer, so the ad appears at most once per screen. onDestroy
            // cancels it too.
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { showInterstitialAd() }
                }
            }, 0, (1 * 1000).toLong())
        }

        val mAdView = AdView(this)
        mAdView.setAdSize(AdSize.BANNER)
        mAdView.setAdUnitId(preferencias.bannerChannelsId)
        mAdView.setAdListener(ForwardingAdListener())
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        lytBanner.addView(mAdView)

        applyTheme()

        imgBack.setOnClickListener { finish() }

        imgPlay.setOnClickListener {
            // Forwards every extra this screen received except GuiaID, under the same keys, so the
            // player gets the same channel data.
            val i = Intent(applicationContext, ReproductorActivity::class.java)
            i.putExtra("CodCanal", codCanal)
            i.putExtra("Titulo", titulo)
            i.putExtra("Descripcion", descripcion)
            i.putExtra("UrlCanal", urlCanal)
            i.putExtra("CategoriaLiveID", categoriaLiveId)
            i.putExtra("Tipo", tipo)
            i.putExtra("Ureproductor", urlReproductor)
            i.putExtra("Number", number)
            i.putExtra("Refer", refer)
            i.putExtra("Extencion", extension)
            i.putExtra("UrlPage", urlPage)
            i.putExtra("Contrasena", contrasena)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
            // Finishing after the launch removes this screen from the back stack, so going back
            // from the player does not return here.
            finish()
        }
        faFavorito.setOnClickListener { sendFavorite(codCanal) }

        lstGuia.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val i = Intent(applicationContext, GuiaDetalleActivity::class.java)
                i.putExtra("Titulo", guiaDetalle!![position].title)
                i.putExtra("GuiaID", guiaId)
                i.putExtra("Descripcion", guiaDetalle!![position].description)
                i.putExtra(
                    "Horario",
                    "DE " + AppUtils.formatTimeHourMinute(guiaDetalle!![position].startDate) + " A " +
                            AppUtils.formatTimeHourMinute(guiaDetalle!![position].endDate)
                )
                i.putExtra("TiempoEmpezar", guiaDetalle!![position].startTime)
                i.putExtra("NombreCanal", titulo)
                i.putExtra("Progreso", progress)
                i.putExtra("MinutosRestantes", minutesRemaining)
                
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
            }

        txtTituloBar.text = titulo
        // The guide is requested only for a non-empty GuiaID; otherwise the title shows the
        // no-guide text and lstGuia keeps no adapter.
        if (guiaId != null && guiaId != "") {
            loadGuide()
        } else {
            txtTitulo.text = getString(R.string.str_noguia)
        }

    }

    /* Tema Genera */
    @SuppressLint("ResourceType")
    private fun applyTheme() {
        val preferencias = Preferences(applicationContext)
        val esDark = preferencias.darkMode


        if (esDark) {
            // The colour resource is read through getString and parsed, which is why ResourceType
            // lint is suppressed on this method.
            lyPeliculas.setBackgroundColor(Color.parseColor(getString(R.color.fondonegro)))
            lstGuia.setBackgroundColor(Color.parseColor(getString(R.color.fondonegro)))
        } else {
            lyPeliculas.setBackgroundColor(Color.parseColor(getString(R.color.blanco)))
            lstGuia.setBackgroundColor(Color.parseColor(getString(R.color.blanco)))
        }

    }

    /* Ads */
    private fun createInterstitialAd(): InterstitialAd {
        val preferencias = Preferences(applicationContext)
        val interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = preferencias.itrPlayer
        interstitialAd.adListener = SilentAdListener()
        return interstitialAd
    }

    /**
     * Runs on the UI thread through runOnUiThread; cancelling the timer right after show stops
     * later ticks from trying again.
     */
    private fun showInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
                timer.cancel()
            }
        }
    }

    // The ad polling ends with the screen, whether or not the ad was shown.
    override fun onDestroy() {
        super.onDestroy()
        // The timer is assigned only for non-premium users, so the isInitialized check keeps
        // cancel from touching an unset lateinit.
        if (::timer.isInitialized) timer.cancel()
    }

    private fun loadInterstitialRequest() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }


    /* Envio de Favoritos */
    private fun sendFavorite(codigoCanal: Int) {
        // A new request queue is made on every tap, with the application context.
        val queue = Volley.newRequestQueue(applicationContext)
        val endPoint = ApiUrls(applicationContext)
        val sendUrl = endPoint.favoritesUrl
        val preferencias = Preferences(applicationContext)
        // Both ids are turned into strings and passed through AppUtils.encryptUtf8Bytes before
        // being sent under the "S"-suffixed keys.
        val userId = AppUtils.encryptUtf8Bytes(preferencias.userId.toString(), applicationContext)
        val channelId = AppUtils.encryptUtf8Bytes(
            codigoCanal.toString(),
            applicationContext
        )
        val jsonBody = JSONObject()
        try {
            jsonBody.put("ChannelidS", channelId)
            jsonBody.put("UsuarioidS", userId)
        } catch (e: JSONException) {
            // A JSONException is only printed and the request still goes out with whatever fields
            // were put before it.
            e.printStackTrace()
        }
        // The loading view stays up until either the response listener or requestError hides it.
        lytCargando.visibility = View.VISIBLE
        val jor = JsonObjectRequest(
            Request.Method.POST,
            sendUrl,
            jsonBody,
            Response.Listener<JSONObject> {
                    response ->
                lytCargando.visibility = View.GONE
                // The raw server response is shown as the toast text; a failure hides the
                // loading view and tells it in a toast.
                Toast.makeText(
                    applicationContext,
                    response.toString(),
                    Toast.LENGTH_LONG
                ).show()
            },
            requestError
        )
        queue.add(jor)
    }

    /* Envio de Guide */
    private fun loadGuide() {
        val preferencias = Preferences(applicationContext)
        val queue = Volley.newRequestQueue(
            this
        )
        val endPoint = ApiUrls(applicationContext)
        val sendUrl = endPoint.epgUrl
        val userId = AppUtils.encryptUtf8Bytes(preferencias.userId.toString(), applicationContext)

        val jsonBody = JSONObject()
        try {
            // Posts the raw GuiaID with the transformed user id, which matches how sendFavorite
            // prepares the same user field.
            jsonBody.put("GuiaID", guiaId)
            jsonBody.put("UsuarioidS", userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        lytCargando.visibility = View.VISIBLE
        val listener = Response.Listener<JSONObject> { response ->
            guiaDetalle = AppUtils.parseSchedules(response.toString())
            if (guiaDetalle!!.size > 0) {
                txtHoraInicio.text = AppUtils.formatTimeHourMinute(guiaDetalle!![0].startDate)
                txtHoraFin.text = AppUtils.formatTimeHourMinute(guiaDetalle!![0].endDate)
                txtTitulo.text = "Ahora: ${guiaDetalle!![0].title}"
                txtSinopsis.text = guiaDetalle!![0].description
                txtZonaHoraria.text = guiaDetalle!![0].timeZone

                val timeInicio = AppUtils.parseDate(guiaDetalle!![0].startDate) //get schedule's start time
                val timeFin = AppUtils.parseDate(guiaDetalle!![0].endDate) //get schedule's end time
                val timeActual = AppUtils.parseDate(guiaDetalle!![0].currentDate) //get current time
                // For a programme from 20:00 to 21:00 with the current time at 20:15, difference
                // is 60 minutes, minutesRemaining is 45, and percentage gets elapsed 15 of total
                // 60; toMinutes truncates, so 90 seconds counts as 1 minute.
                val difference = timeFin.time - timeInicio.time
                val differenceActual = timeFin.time - timeActual.time
                val minutes = TimeUnit.MILLISECONDS.toMinutes(difference)
                minutesRemaining = TimeUnit.MILLISECONDS.toMinutes(differenceActual)
                progress = AppUtils.percentage(minutes - minutesRemaining, minutes)
                pbHorario.progress = progress
            } else txtTitulo.text = getString(R.string.str_guiaactualizando)

            val adapter = GuideAdapter(this, guiaDetalle!!)
            lstGuia.adapter = adapter
            lytCargando.visibility = View.GONE
        }

        // Unlike sendFavorite, this uses TokenJsonRequest, given the application context, with the
        // same requestError for failures.
        val mostrar = TokenJsonRequest(
            Request.Method.POST,
            sendUrl,
            jsonBody,
            listener,
            requestError,
            applicationContext
        )

        // Each attempt may wait 30 seconds; retries and backoff use Volley's DefaultRetryPolicy
        // defaults.
        val socketTimeout = 30000 // 30 seconds
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        mostrar.setRetryPolicy(policy)

        queue.add(mostrar)

    }
}
