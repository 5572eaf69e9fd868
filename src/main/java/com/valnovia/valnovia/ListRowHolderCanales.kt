/*
 * Caches the views of one menu row so an adapter can reuse them without repeated lookups; each
 * field is found once by id when the holder is built.
 */
package com.valnovia.valnovia

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.patoplayer.patoplayer.R

internal class ListRowHolderCanales(view: View?) {
    /**
     * A null view, or an id missing from the layout, makes the cast throw during construction.
     */
    val titleText: TextView = view?.findViewById(R.id.txtCategoria) as TextView
    val categoryImage: ImageView = view?.findViewById(R.id.imgCategoria) as ImageView
    val lockedImage: ImageView = view?.findViewById(R.id.imgBloqueda) as ImageView
    val settingsLayout: RelativeLayout = view?.findViewById(R.id.lytAjustes) as RelativeLayout
    val categoriesLayout: RelativeLayout = view?.findViewById(R.id.lytCategorias) as RelativeLayout
    val settingsText: TextView = view?.findViewById(R.id.txtAjustes) as TextView
    val categoriesText: TextView = view?.findViewById(R.id.txtCategorias) as TextView
}
