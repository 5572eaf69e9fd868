package com.valnovia.valnovia.player

import android.app.DialogFragment
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.patoplayer.patoplayer.R

/**
 * Dialog that previews a channel from the String arguments the channel lists put in its bundle.
 */
class VideoPlayerFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_reproductor, container, false)
        // A key missing from the bundle gives null, which shows as an empty title.
        view.findViewById<TextView>(R.id.txtTitulo).text = arguments.getString("Titulo")
        play(view.findViewById(R.id.videoView), arguments.getString("UrlCanal"), arguments.getString("Refer"))
        return view
    }

    companion object {
        /**
         * Plays the channel's url, sending its Refer value as the Referer header when it has one.
         */
        fun play(video: VideoView, url: String?, refer: String?) {
            // An empty Refer counts as none, so no blank Referer header is sent.
            val headers = if (refer.isNullOrEmpty()) null else mapOf("Referer" to refer)
            // A null url is parsed as an empty uri instead of throwing.
            video.setVideoURI(Uri.parse(url ?: ""), headers)
            // start can be called before the stream is prepared. VideoView begins playback once it
            // is ready.
            video.start()
        }
    }
}
