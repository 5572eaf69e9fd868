package com.valnovia.valnovia.Activity

import android.view.View
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valnovia.valnovia.model.CategoryItem

/**
 * Hides the overlay on failure and flips the item back, since the server kept its old state.
 */
internal class ToggleErrorListener(private val holder: CategoryAdapter.BlockedCategoryHolder, private val item: CategoryItem, private val adapter: CategoryAdapter) : Response.ErrorListener {
   override fun onErrorResponse(error: VolleyError) {
       holder.loadingLayout.visibility = View.GONE
       item.selected = !item.selected
       adapter.notifyDataSetChanged()
   }
}
