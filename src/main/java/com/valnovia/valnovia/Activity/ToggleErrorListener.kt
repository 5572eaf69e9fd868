package com.valnovia.valnovia.Activity

import android.view.View
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Hides the overlay on failure; the local toggle stays as clicked.
 */
internal class ToggleErrorListener(private val holder: CategoryAdapter.BlockedCategoryHolder) : Response.ErrorListener {
   override fun onErrorResponse(error: VolleyError) {
       holder.loadingLayout.visibility = View.GONE
   }
}
