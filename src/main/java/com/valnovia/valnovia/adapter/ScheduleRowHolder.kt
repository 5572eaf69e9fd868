package com.valnovia.valnovia.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.patoplayer.patoplayer.R

//Clase propia para cada fila del adapter
//Clase con los elementos de nuestro xml
internal class ScheduleRowHolder(itemView: View) {

    /**
     * Every id must exist in the inflated row layout or findViewById throws when the holder is
     * built.
     */
    val titleView: TextView = itemView.findViewById(R.id.txtTitulo)
    val scheduleView: TextView = itemView.findViewById(R.id.txtHorario)
    /**
     * Kept private and never read outside the constructor.
     */
    private val backgroundLayout: RelativeLayout = itemView.findViewById(R.id.lytFondoGuia)


}
