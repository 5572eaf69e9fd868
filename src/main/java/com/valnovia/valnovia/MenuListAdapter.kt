/*
 * Turns a list of CategoryItem entries into menu rows for a list view. getView inflates a row, or
 * reuses a recycled one through the ListRowHolderCanales kept in its tag. It then sets the title,
 * the lock image, the category icon, the extra settings and categories sections, and the text
 * colors. Dark mode is read from Preferences on every getView call, so a change appears on the
 * next redraw.
 */
package com.valnovia.valnovia

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.CategoryItem

class MenuListAdapter(private val context: Context, listaDatos: ArrayList<CategoryItem>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The caller's list object is kept as is, not copied, so the count and rows follow later
     * changes to it.
     */
    private val listaDatos: ArrayList<CategoryItem> = listaDatos

    override fun getCount(): Int {
        return listaDatos.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until getCount().
     */
    override fun getItem(position: Int): Any {
        return listaDatos.get(position)
    }

    /**
     * Lets getString be passed the color resource ids used below.
     */
    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: ListRowHolderCanales
        val view: View

        // A null convertView means no recycled row exists, so one is inflated and its holder is
        // stored in the tag; otherwise the tag holds the holder made when that view was first
        // inflated.
        view = if (convertView == null) {
            val inflated = inflater.inflate(R.layout.item_layaut_menu, parent, false)
            holder = ListRowHolderCanales(inflated)
            inflated.tag = holder
            inflated
        } else {
            holder = convertView.tag as ListRowHolderCanales
            convertView
        }

        // A new Preferences is built for each row drawn; only darkMode is read from it.
        val preference = Preferences(context)

        holder.titleText.text = listaDatos.get(position).category

        // A selected item shows the lock image; otherwise the image is removed from the layout.
        if (listaDatos.get(position).selected) {
            holder.lockedImage.visibility = View.VISIBLE
        } else {
            holder.lockedImage.visibility = View.GONE
        }

        // Fixed icons for the first four rows, otherwise chosen by category id
        if (position == 0) holder.categoryImage.setImageResource(R.drawable.ic_bloqueo)
        else if (position == 1) holder.categoryImage.setImageResource(R.drawable.ic_bloqueo)
        else if (position == 2) holder.categoryImage.setImageResource(R.drawable.ic_playcircle)
        else if (position == 3) holder.categoryImage.setImageResource(R.drawable.ic_favoritos)
        else if (listaDatos.get(position).categoryId == 1) holder.categoryImage.setImageResource(R.drawable.ic_premier)
        else if (listaDatos.get(position).categoryId == 2) holder.categoryImage.setImageResource(R.drawable.ic_entretenimiento)
        else if (listaDatos.get(position).categoryId == 3) holder.categoryImage.setImageResource(R.drawable.ic_infantil)
        else if (listaDatos.get(position).categoryId == 4) holder.categoryImage.setImageResource(R.drawable.ic_mundoycultura)
        else if (listaDatos.get(position).categoryId == 5) holder.categoryImage.setImageResource(R.drawable.ic_cine)
        else if (listaDatos.get(position).categoryId == 6) holder.categoryImage.setImageResource(R.drawable.ic_series)
        else if (listaDatos.get(position).categoryId == 7) holder.categoryImage.setImageResource(R.drawable.ic_deportes)
        else if (listaDatos.get(position).categoryId == 8) holder.categoryImage.setImageResource(R.drawable.ic_noticias)
        else if (listaDatos.get(position).categoryId == 9) holder.categoryImage.setImageResource(R.drawable.ic_musica)
        else if (listaDatos.get(position).categoryId == 10) holder.categoryImage.setImageResource(R.drawable.ic_usaespana)
        else if (listaDatos.get(position).categoryId == 11) holder.categoryImage.setImageResource(R.drawable.ic_usaespana)
        else if (listaDatos.get(position).categoryId == 12) holder.categoryImage.setImageResource(R.drawable.ic_adultos)
        else if (listaDatos.get(position).categoryId == 21) holder.categoryImage.setImageResource(R.drawable.ic_vchoras)
        else if (listaDatos.get(position).categoryId == 22) holder.categoryImage.setImageResource(R.drawable.ic_usaespana)
        else if (listaDatos.get(position).categoryId == 46) holder.categoryImage.setImageResource(R.drawable.ic_religion)
        else holder.categoryImage.setImageResource(R.drawable.ic_cine)

        // The icon chain above falls back to ic_cine for unlisted ids: row 5 with categoryId 30
        // gets ic_cine, while row 2 gets ic_playcircle whatever its id. The settings section shows
        // only on row 0. Each branch sets visibility both ways, so a recycled row never keeps the
        // previous row's state.
        if (position == 0) {
            holder.settingsLayout.visibility = View.VISIBLE
        } else {
            holder.settingsLayout.visibility = View.GONE
        }

        // Row 3 alone shows the categories section.
        if (position == 3) {
            holder.categoriesLayout.visibility = View.VISIBLE
        } else {
            holder.categoriesLayout.visibility = View.GONE
        }

        // getString on a color resource gives its text form, which Color.parseColor turns into a
        // color int. All three texts use blanco in dark mode and fondonegro otherwise.
        if (preference.darkMode) {
            holder.titleText.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
            holder.settingsText.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
            holder.categoriesText.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
        } else {
            holder.titleText.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
            holder.settingsText.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
            holder.categoriesText.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
        }

        return view
    }

    /**
     * The id is just the position, so ids shift when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
