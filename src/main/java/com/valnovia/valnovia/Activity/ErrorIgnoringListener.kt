package com.valnovia.valnovia.Activity

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Error listener that does nothing; requests using it fail silently.
 */
internal object ErrorIgnoringListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

    }
}
