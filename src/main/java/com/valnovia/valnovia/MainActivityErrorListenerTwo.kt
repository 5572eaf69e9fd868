/*
 * Second Volley error listener; its callback discards the error without acting.
 */
package com.valnovia.valnovia

import com.android.volley.Response
import com.android.volley.VolleyError

internal object MainActivityErrorListenerTwo : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
