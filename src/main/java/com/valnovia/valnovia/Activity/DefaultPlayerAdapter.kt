/*
 * Lists installed apps and lets the user mark one as the default player, stored as its package
 * name in Preferences.defaultPlayer. Each bind compares the row's packageName with the stored
 * value and records the result in the item's order field: 1 for the current default, 0 otherwise.
 * The click handler reads that field to decide between setting and clearing the preference.
 * refreshList then rebuilds the app list from players and puts a new adapter on listView, so every
 * row is drawn again against the new preference.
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
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.InstalledApp
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.UserName

class DefaultPlayerAdapter(private val context: Context, private val items: ArrayList<InstalledApp>,
                                    private val listView: ListView,
                                    private val players: ArrayList<UserName>) : BaseAdapter() {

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
        val holder: DefaultPlayerHolder
        var convertView = convertView

        val oPref = Preferences(context)
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_layaut_reproductordefault, parent, false)
            holder = DefaultPlayerHolder(convertView)

            convertView!!.tag = holder
        } else {
            holder = convertView.tag as DefaultPlayerHolder
        }

        holder.titleView.text = items[position].label
        // When icon is null or setting it throws, the image view is left as it was, and the
        // exception is ignored.
        if (items[position].icon != null) {
            try {
                holder.logoImage.setImageDrawable(items[position].icon)
            } catch (ex: Exception) {
            }

        }

        // For example, if defaultPlayer is the same as this row's packageName, the row shows
        // "Quitar" and gets order 1, so a click clears the preference to null.
        if (items[position].packageName == oPref.defaultPlayer) {
            holder.cardLayout.setBackgroundResource(R.drawable.bordercategoria)

            holder.blockedIcon.visibility = View.VISIBLE
            holder.actionText.text = "Quitar"
            items[position].order = 1
        } else {
            holder.cardLayout.setBackgroundResource(R.drawable.bordercanal)
            holder.blockedIcon.visibility = View.GONE
            holder.actionText.text = "Seleccionar"
            items[position].order = 0
        }

        holder.cardLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // order was set during this row's last bind, so it matches the preference as it
                // stood then.
                if (items[position].order == 0) {
                    oPref.defaultPlayer = items[position].packageName

                } else {
                    oPref.defaultPlayer = null

                }
                // refreshList runs after the preference changes, so the new adapter's binds see
                // the new default.
                refreshList(holder)
            }
        })


        if (oPref.darkMode) {
            holder.cardLayout.setBackgroundResource(R.drawable.bordercanaldark)
            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
        } else {
            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
        }

        return convertView
    }

    private fun refreshList(holder: DefaultPlayerHolder) {
        holder.loadingLayout.visibility = View.VISIBLE
        // The !! throws NullPointerException if findMatchingApps returns null.
        val newitems = AppUtils.findMatchingApps(true, context, players)
        // The new adapter gets the same listView and players, so later clicks refresh in the same
        // way.
        val playerAdapter = DefaultPlayerAdapter(context, newitems!!, listView, players)
        listView.adapter = playerAdapter
        // The overlay is shown and hidden within this one synchronous call, on the row of the
        // adapter being replaced.
        holder.loadingLayout.visibility = View.GONE
    }

    private class DefaultPlayerHolder(v: View) {
        val cardLayout: CardView = v.findViewById(R.id.lytFondoCategoria)

        val loadingLayout: RelativeLayout = v.findViewById(R.id.lytCargandoItem)
        val titleView: TextView = v.findViewById(R.id.txtTitulo)
        val blockedIcon: ImageView = v.findViewById(R.id.imgBloqueda)

        val actionText: TextView = v.findViewById(R.id.txtBloqueo)
        val logoImage: ImageView = v.findViewById(R.id.imgLogo)


    }
}
