/*
 * Hides the row's loading overlay when the category update succeeds, without reading the response
 * body.
 */
package com.valnovia.valnovia.Activity

import android.view.View
import com.android.volley.Response
import org.json.JSONObject

internal class ToggleSuccessListener(private val holder: CategoryAdapter.BlockedCategoryHolder) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        holder.loadingLayout.visibility = View.GONE

    }
}
