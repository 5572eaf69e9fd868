/*
 * Shows one row per category with its title and a toggle text that blocks or unblocks the category
 * on the server. getView reuses row views through the holder kept in the view's tag. A click
 * changes the shared list item and the row at once, then sendBlockedState posts the new flag with
 * Volley while the row's loading overlay is visible. ToggleSuccessListener hides the overlay,
 * while ToggleErrorListener hides it, inverts the item's flag back and calls notifyDataSetChanged
 * so getView redraws every row from the list.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.CategoryItem
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Items in categories are changed in place by clicks and by the error listener, so the caller's
 * list always holds the current flags.
 */
class CategoryAdapter(private val context: Context, private val categories: ArrayList<CategoryItem>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Any {
        return categories[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: BlockedCategoryHolder
        var convertView = convertView

        // Preferences is read on every bind, so a dark-mode change shows up on the next redraw.
        val oPref = Preferences(context)
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_layaut_categoriabloqueada, parent, false)
            holder = BlockedCategoryHolder(convertView)

            convertView!!.tag = holder
        } else {
            holder = convertView.tag as BlockedCategoryHolder
        }

        holder.titleView.text = categories[position].category

        // A selected item is shown as blocked, with the blocked icon visible.
        if (categories[position].selected) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bordercategoria)

            holder.blockedIcon.visibility = View.VISIBLE
            holder.blockedText.text = "Mostrar"
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bordercanal)
            holder.blockedIcon.visibility = View.GONE
            holder.blockedText.text = "Ocultar"
        }

        // Set again on every bind so the listener uses this row's current position. The list item
        // and the view flip at once, before the server answers, and flip back if it fails.
        holder.blockedText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is read at click time, not bind time. For example, a selected item
                // becomes false, 0 is sent, and an error sets it back to true.
                if (categories[position].selected) {


                    categories[position].selected = false
                    holder.backgroundLayout.setBackgroundResource(R.drawable.bordercanal)
                    holder.blockedIcon.visibility = View.GONE
                    holder.blockedText.text = "Ocultar"
                    sendBlockedState(categories[position].categoryId, 0, holder)
                } else {

                    categories[position].selected = true
                    holder.backgroundLayout.setBackgroundResource(R.drawable.bordercategoria)
                    holder.blockedIcon.visibility = View.VISIBLE
                    holder.blockedText.text = "Mostrar"
                    sendBlockedState(categories[position].categoryId, 1, holder)
                }
            }
        })

        // This runs after the selection branch, so in dark mode this background replaces the one
        // chosen above.
        if (oPref.darkMode) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bordercanaldark)
            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
        } else {
            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
        }
        return convertView
    }

    // Posts the category's blocked flag to the server; the loading overlay stays visible until it answers
    private fun sendBlockedState(categoryId: Int, selectedState: Int, holder: BlockedCategoryHolder) {
        // A new request queue is created on every toggle.
        val queue = Volley.newRequestQueue(context)
        val deviceUrl= ApiUrls(context).deviceUrl
        var jsonBody: JSONObject = JSONObject()
        try {
            val oPref=Preferences(context)
            // oPref.id is URL-decoded as UTF-8 before it is sent, and Categoriabloqueadausuarioid
            // is always sent as 0.
            jsonBody.put("Usuariofacebookid", URLDecoder.decode(oPref.id, "utf-8"))

            jsonBody.put("Categoriabloqueadausuarioid", 0)
            jsonBody.put("Categorialiveid",  categoryId)
            jsonBody.put("Usuarioid", oPref.userId)
            jsonBody.put("Bloqueada", selectedState)
        } catch (e: JSONException) {
            // On JSONException the request is still sent, with whatever fields were put before the
            // failure.
            e.printStackTrace()
        }

        // The error listener gets the first list item whose categoryId matches. If ids repeat,
        // only that first item is flipped back.
        val sr = JsonObjectRequest(Request.Method.POST,
                deviceUrl, jsonBody,
                ToggleSuccessListener(holder), ToggleErrorListener(holder, categories.first { it.categoryId == categoryId }, this))
        // The overlay is shown before the request is queued, so both listeners can hide it.
        holder.loadingLayout.visibility = View.VISIBLE
        queue.add(sr)

    }

    /**
     * The holder is internal so the listener classes in this package can reach its loading
     * overlay.
     */
    internal class BlockedCategoryHolder(v: View) {
        val backgroundLayout: RelativeLayout = v.findViewById(R.id.lytFondoCategoria)
        val loadingLayout: RelativeLayout = v.findViewById(R.id.lytCargandoItem)
        val titleView: TextView = v.findViewById(R.id.txtTitulo)
        val blockedIcon: ImageView = v.findViewById(R.id.imgBloqueda)
        val blockedText: TextView = v.findViewById(R.id.txtBloqueo)


    }
}
