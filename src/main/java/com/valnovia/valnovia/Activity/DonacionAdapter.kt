/*
 * Binds a list of PromoItem entries to item_layaut_donacion rows and reuses inflated rows through
 * a holder stored in each row's tag. Each row shows the amount and time as text. It also shows a
 * 200x200 centre-cropped logo loaded by Picasso, which falls back to the placeholder drawable when
 * the image is empty or the load call throws. Row colours follow the darkMode preference, which is
 * checked on every bind.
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
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.PromoItem
import com.squareup.picasso.Picasso

class DonacionAdapter(private val context: Context,
                      private val listaDatos: ArrayList<PromoItem>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return listaDatos.size
    }

    override fun getItem(position: Int): Any {
        // Returns the PromoItem at position typed as Any, so callers must cast it.
        return listaDatos[position]
    }

    /**
     * The position is the id, so ids shift when items are added or removed.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ListRowHolderDonacion
        val oPref = Preferences(context)

        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // kept in the tag. Otherwise the tag already holds the holder made when that row was
        // inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_layaut_donacion, parent, false)
            holder = ListRowHolderDonacion(view)
            view!!.tag = holder
        } else {
            holder = view.tag as ListRowHolderDonacion
        }
        holder.titulo.text = listaDatos[position].amount
        holder.tiempo.text = listaDatos[position].time
        //Picasso lazy load images
        if (listaDatos[position].image != "") {
            try {
                Picasso.with(context).load(listaDatos[position].image).resize(200, 200).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                        .into(holder.logo)
            } catch (e: Exception) {
                Picasso.with(context).load(R.drawable.placeholder).resize(200, 200).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.logo)
            }

        } else {
            Picasso.with(context).load(R.drawable.placeholder).resize(200, 200).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.logo)

        }

        if (oPref.darkMode) {
            holder.card.setBackgroundResource(R.drawable.bordercanaldark)
            holder.titulo.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
            holder.tiempo.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
        } else {
            // In light mode only the title colour is set, and the card and time keep the layout's
            // look.
            holder.titulo.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))

        }
        return view
    }

    private class ListRowHolderDonacion(row: View?) {
        val card: CardView = row?.findViewById<View>(R.id.lytFondoCategoria) as CardView
        val titulo: TextView = row?.findViewById<View>(R.id.txtTitulo) as TextView
        val logo: ImageView = row?.findViewById<View>(R.id.imgLogo) as ImageView
        val tiempo: TextView = row?.findViewById<View>(R.id.txtTiempo) as TextView
    }
}
