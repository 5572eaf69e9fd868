/*
 * Shows one program guide entry passed in through the launching Intent's extras: its schedule,
 * title and synopsis, plus a countdown and circular progress bar filled by updateCountdown. A
 * floating button schedules a reminder notification for when the program starts, and the back
 * button just finishes. A banner loads for everyone. Non-premium users also get an interstitial
 * that a one-second Timer shows once it has loaded, after which the Timer stops, and onDestroy
 * cancels that Timer if it exists.
 */
package com.valnovia.valnovia.Activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.Utilidades.AppUtils
import com.patoplayer.patoplayer.R.id as ViewIds

import java.util.Timer
import java.util.TimerTask

class GuiaDetalleActivity : AppCompatActivity() {

    private var guiaId = ""
    var titulo = ""
        private set
    private var descripcion = ""
    private var horario = ""
    var nombreCanal = ""
        private set
    /**
     * Minutes until the program starts. Zero or less means it has already begun, which switches
     * updateCountdown to minutesRemaining.
     */
    var minutesToStart = 0
        private set
    /**
     * Taken from the extras, then recomputed by updateCountdown when the program has not started
     * yet.
     */
    private var progress = 0
    private var minutesRemaining: Long = 0
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detalleguia)
        var toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        val preferences = Preferences(applicationContext)

        val iin = intent
        val bundle = iin.extras
        // Each key must be present with the listed type, otherwise the cast throws. With no extras
        // at all the fields keep their empty and zero defaults.
        if (bundle != null) {
            guiaId = bundle.get("GuiaID") as String
            titulo = bundle.get("Titulo") as String
            descripcion = bundle.get("Descripcion") as String
            horario = bundle.get("Horario") as String
            nombreCanal = bundle.get("NombreCanal") as String
            minutesToStart = bundle.get("TiempoEmpezar") as Int
            progress = bundle.get("Progreso") as Int
            minutesRemaining = bundle.get("MinutosRestantes") as Long
        }

        //Cargar Ads
        if (preferences.premium == 0) {
            //Interstitial
            mInterstitialAd = createInterstitialAd()
            // mInterstitialAd and timer are set only in this non-premium branch, and only the
            // timer callback and onDestroy use them.
            loadInterstitialAd()

            //Definir Timer
            timer = Timer()
            // Runs every second from time 0 on the Timer thread and posts the check to the UI
            // thread. The timer stops when that check passes, or when the screen is destroyed.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { this@GuiaDetalleActivity.showInterstitialAndCancelTimer() }
                }
            }, 0, 1000)   // Every second

            // Endof interstitial
        } // Endof if

        // The banner is loaded whatever the premium setting.
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = preferences.bannerSeries
        adView.adListener = GuiaDetalleForwardingAdListener()

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        findViewById<RelativeLayout>(ViewIds.lytBanner).addView(adView)

        findViewById<FloatingActionButton>(ViewIds.faAgendar).setOnClickListener {
            // Milliseconds until the start: for example, 90 minutes gives 90 * 60 * 1000 =
            // 5,400,000.
            val interval = this@GuiaDetalleActivity.minutesToStart * 60 * 1000
            AppUtils.scheduleNotification(applicationContext,
                    AppUtils.buildNotification(applicationContext,
                            this@GuiaDetalleActivity.titulo, this@GuiaDetalleActivity.nombreCanal),
                    interval)
            Toast.makeText(applicationContext, "Recordatorio Agregado", Toast.LENGTH_LONG).show()
        }

        findViewById<ImageButton>(ViewIds.imgBack).setOnClickListener{
            finish()
        }

        val txtHorario = findViewById<TextView>(ViewIds.txtHorario)
        txtHorario.text = horario
        val txtTitulo = findViewById<TextView>(ViewIds.txtTitulo)
        txtTitulo.text = titulo
        val txtSinopsis = findViewById<TextView>(ViewIds.txtSinopsis)
        txtSinopsis.text = descripcion

        updateCountdown()
    }

    private fun createInterstitialAd(): InterstitialAd {
        val interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = Preferences(applicationContext).itrCategoryBlock
        interstitialAd.adListener = GuiaDetalleAdListener()

        return interstitialAd
    }

    private fun showInterstitialAndCancelTimer() {
        // If the ad is not loaded yet nothing happens and the next tick tries again. After a show
        // the timer is cancelled, so no further ticks are scheduled.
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
     * Splits minutesToStart into hours and minutes with truncating division, so 90 gives 1 and 30.
     * When both parts are zero or less, the program has started. In that case the label switches
     * to "Tiempo Restante", minutesRemaining gives the parts (75 gives 1 and 15) and the bar takes
     * its progress from the extras. A negative minutesToStart such as -30 gives 0 and -30, which
     * also counts as started.
     */
    private fun updateCountdown() {
        var leftHours = minutesToStart / 60
        var leftMinutes = minutesToStart % 60
        var tHor = ""
        var tMin = ""
        if (leftHours <= 0 && leftMinutes <= 0) {
            val txtMuyPronto = findViewById<TextView>(ViewIds.txtMuyPronto)
            txtMuyPronto.text = "Tiempo Restante"
            leftHours = minutesRemaining.toInt() / 60
            leftMinutes = minutesRemaining.toInt() % 60
            tHor = "$leftHours Hora(s)"
            tMin = "$leftMinutes Minuto(s)"
            val mProgress = findViewById<ProgressBar>(ViewIds.circularProgressbar)
            mProgress.progress = progress
        }
        if (leftHours < 0) {
            leftHours = 0
        }
        if (leftMinutes < 0) {
            leftMinutes = 0
        }

        // tHor is still empty only when the started branch was skipped, so the bar is computed
        // here rather than taken from the extras.
        if (tHor == "") {
            // Progress is the part of a 1440-minute day already gone. For example, 90 minutes to
            // start passes 1350 of 1440 to AppUtils.percentage.
            progress = AppUtils.percentage((1440 - ((leftHours * 60) + leftMinutes)).toLong(), 1440)
            val mProgress = findViewById<ProgressBar>(ViewIds.circularProgressbar)
            mProgress.progress = progress
            tHor = "$leftHours Hora(s)"
            tMin = "$leftMinutes Minuto(s)"
        }
        // Zero hours hide the hours text, so 45 minutes to start shows only "45 Minuto(s)".
        if (leftHours <= 0.toLong()) {
            tHor = ""
        }
        val txtTiempoComenzar = findViewById<TextView>(ViewIds.txtTiempoComenzar)

        txtTiempoComenzar.text = tHor
        val txtTiempoComenzarMinutos = findViewById<TextView>(ViewIds.txtTiempoComenzarMinutos)
        txtTiempoComenzarMinutos.text = tMin
    }

    /**
     * Needs mInterstitialAd set first, which onCreate does just before calling this.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }
}
