/*
 * Sends a Volley JSON-object request. The method, URL, body and listeners pass straight to
 * JsonObjectRequest, but the headers come only from AppUtils.buildAuthHeaders.
 */
package com.valnovia.valnovia.Activity

import android.content.Context

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.valnovia.valnovia.Utilidades.AppUtils

import org.json.JSONObject

/**
 * A JsonObjectRequest whose headers all come from AppUtils.buildAuthHeaders for the given context.
 */
class CategoryRequest(method: Int, url: String, jsonRequest: JSONObject?,
                      listener: Response.Listener<JSONObject>,
                      errorListener: Response.ErrorListener,
                      context: Context) : JsonObjectRequest(method,
        url,
        jsonRequest,
        listener,
        errorListener) {

    /**
     * Held for the request's lifetime so the headers can be built when Volley asks for them.
     */
    private var mcon: Context = context

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return AppUtils.buildAuthHeaders(mcon)
    }
}
