/*
 * Caches the title, schedule and background views of one guide row, each looked up once by id; a
 * null view makes every cast throw.
 */
package com.valnovia.valnovia.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.patoplayer.patoplayer.R

internal class GuideViewHolder(view: View?) {
    val titleView: TextView = view?.findViewById<View>(R.id.txtTitulo) as TextView
    val scheduleView: TextView = view?.findViewById<View>(R.id.txtHorario) as TextView
    private val backgroundLayout: RelativeLayout = view?.findViewById<View>(R.id.lytFondoGuia) as RelativeLayout

}
