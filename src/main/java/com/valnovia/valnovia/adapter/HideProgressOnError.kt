package com.valnovia.valnovia.adapter

import android.view.View
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Hides the row spinner on any error, so a failed request does not leave the row stuck loading.
 */
internal class HideProgressOnError(private val holder: ChannelGridHolder) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {

        //Hacer invisible el progressbar cuando recibamos el error
        holder.loadingLayout.visibility = View.GONE

    }

}
