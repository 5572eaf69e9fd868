/*
 * Volley success listener that hides a grid row's loading layout once the favourites request
 * answers, without reading the response.
 */
package com.valnovia.valnovia.adapter

import android.view.View
import com.android.volley.Response
import org.json.JSONObject

internal class HideProgressOnSuccess(private val holder: ChannelGridHolder) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {

        //Hacer invisible el progressbar cuando recibamos respuesta
        holder.loadingLayout.visibility = View.GONE

    }

}
