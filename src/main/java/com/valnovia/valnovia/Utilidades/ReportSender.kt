/*
 * Posts a donation report as a JSON body to the account url, using the user id from Preferences
 * and the amount and PayPal id as given. The reply and any error go to the MainActivity listener
 * objects. The call returns at once, because Volley sends the request on its own threads.
 */
package com.valnovia.valnovia.Utilidades

import android.content.Context
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.valnovia.valnovia.MainActivityErrorListener
import com.valnovia.valnovia.MainActivityJsonListener
import org.json.JSONObject

/**
 * Reports finished donations to the server, which records them against the user.
 */
object ReportSender {
    fun sendDonation(context: Context, amount: String, paypalId: String) {
        val body = JSONObject()
        body.put("Usuarioid", Preferences(context).userId)
        body.put("Monto", amount)
        body.put("PaypalId", paypalId)
        val request = JsonObjectRequest(Request.Method.POST, ApiUrls(context).accountUrl, body,
                MainActivityJsonListener, MainActivityErrorListener)
        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(context).add(request)
    }
}
