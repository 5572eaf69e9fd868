/*
 * A Volley JSON object request whose headers come from AppUtils.buildAuthHeaders; the method, URL,
 * body and listeners pass straight to JsonObjectRequest.
 */
package com.valnovia.valnovia

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.valnovia.valnovia.Utilidades.AppUtils
import org.json.JSONObject

class TokenJsonRequest(
    method: Int,
    url: String,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener,
    context: Context
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    /**
     * The context is kept so getHeaders() can build headers at send time.
     */
    private var mcon: Context = context

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Headers are rebuilt from the stored context on each call, with nothing cached in this
        // request.
        return AppUtils.buildAuthHeaders(mcon)
    }
}
