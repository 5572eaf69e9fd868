package com.valnovia.valnovia.Activity

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Drops every Volley error with no log, retry or UI change.
 */
internal object EmptyErrorListener : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {}
}
