/*
 * Fills a list with guide entries, one row each, showing the entry's title and a "DEL start A end"
 * schedule line, with text colours chosen from the dark-mode preference. getView reuses the row
 * the list hands back and the holder stored in its tag; otherwise it inflates a new row and tags
 * it with its holder so that later reuse works.
 */
package com.valnovia.valnovia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.GuideEntry

class GuideAdapter(private val context: Context, private val data: ArrayList<GuideEntry>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {

        return data.size

    }

    override fun getItem(i: Int): Any {

        return data[i]

    }

    /**
     * The id is the position itself, so it follows the row, not the entry.
     */
    override fun getItemId(i: Int): Long {

        return i.toLong()

    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, p_view: View?, parent: ViewGroup): View {

        val preferences = Preferences(context)




        val holder: GuideViewHolder
        val convertView: View

        // A null view means there is no recycled row to reuse.
        if (p_view == null) {

            val newView = inflater.inflate(R.layout.item_layaut_guiacanal, parent, false) //Cargar renglon (xml) del listview

            holder = GuideViewHolder(newView)

            newView.tag = holder //Cargar herramientas (textView, etc) a cada fila (parte
            // del xml)

            convertView = newView


        }else {

            holder = p_view.tag as GuideViewHolder

            convertView = p_view

        }

        holder.titleView.setText(data[position].title) //Cargar títulos guia

        val fecha1 = data[position].startDate //Cargar horarios de guia

        // With startDate 10:00 and endDate 11:00, this shows "DEL 10:00 A 11:00".
        holder.scheduleView.setText("DEL "+ fecha1 +" A "+ data[position].endDate)

        // Colours are set on every call because a recycled row may still carry the other mode's
        // colours.
        val escuro = preferences.darkMode

        if (escuro)
        {

            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
            holder.scheduleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))

        }else{

            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
            holder.scheduleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))

        }


        return convertView


    }
}
