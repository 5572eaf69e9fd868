/*
 * Shows help items by name in a ListView, one row per item, with each position serving as its id.
 * The title colour is chosen each time a row is bound, from the dark-mode preference, so a change
 * of preference shows as rows are bound again.
 */
package com.valnovia.valnovia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.HelpItem

/**
 * Rows of help titles, coloured for the current dark or light preference.
 */
class HelpListAdapter(private val context: Context, private val items: ArrayList<HelpItem>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused. Text and colour are set on every bind, so a reused row keeps
        // nothing from its previous item.
        val view = convertView ?: inflater.inflate(R.layout.item_layaut_ayuda, parent, false)
        val titleView = view.findViewById<TextView>(R.id.txtTitulo)
        titleView.text = items[position].name
        // A new Preferences is read on every bind, so the colour follows the current setting
        // without notifying the adapter.
        if (Preferences(context).darkMode) {
            // The colour resource is read as a string and parsed, which is why getView suppresses
            // the ResourceType lint check.
            titleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
        } else {
            titleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
        }
        return view
    }
}
