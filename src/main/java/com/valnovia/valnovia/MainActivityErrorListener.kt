/*
 * Volley error listener whose callback ignores every error it receives.
 */
package com.valnovia.valnovia

import com.android.volley.Response
import com.android.volley.VolleyError

internal object MainActivityErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
