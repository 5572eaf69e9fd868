package com.valnovia.valnovia.Activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.player.VideoPlayerFragment

/**
 * Plays the channel in the "UrlCanal" extra with its "Refer" header, or hands the url to the
 * default player app when one is chosen.
 */
open class ReproductorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("UrlCanal")
        val defaultPlayer = Preferences(applicationContext).defaultPlayer
        if (defaultPlayer != null) {
            val handOff = Intent(Intent.ACTION_VIEW)
            // A missing extra becomes an empty uri instead of null, so the intent is still built.
            handOff.setDataAndType(Uri.parse(url ?: ""), "video/*")
            handOff.setPackage(defaultPlayer)
            startActivity(handOff)
            // Finishing right after the hand-off keeps this screen out of the back stack. The
            // return skips the in-app player setup.
            finish()
            return
        }
        setContentView(R.layout.activity_reproductor)
        findViewById<TextView>(R.id.txtTitulo).text = intent.getStringExtra("Titulo")
        // The Refer extra may be absent. In that case play sends no Referer header.
        VideoPlayerFragment.play(findViewById(R.id.videoView), url, intent.getStringExtra("Refer"))
    }
}
