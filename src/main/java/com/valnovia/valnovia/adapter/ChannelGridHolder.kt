package com.valnovia.valnovia.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.patoplayer.patoplayer.R

//Clase propia para cada fila del adapter
//Clase con los elementos de nuestro xml
internal class ChannelGridHolder(itemView: View) {

    /**
     * All views are looked up once per row; each id must be present in the grid row layout or
     * construction fails.
     */
    val titleView: TextView = itemView.findViewById(R.id.txtTitulo)
    val descriptionView: TextView = itemView.findViewById(R.id.txtDescripcion)
    val logoView: ImageView = itemView.findViewById(R.id.imgLogo)
    val blockedIcon: ImageView = itemView.findViewById(R.id.imgBloqueda)
    /**
     * These password views are private and are never used by the adapter.
     */
    private val passwordConfirmLayout: RelativeLayout = itemView.findViewById(R.id.lytConfirmarContrasena)
    private val passwordField: EditText = itemView.findViewById(R.id.txtContrasena)
    private val continueView: TextView = itemView.findViewById(R.id.txtContinuar)
    val favoriteIcon: ImageView = itemView.findViewById(R.id.imgFavorito)
    /**
     * Shown while a favorite request is in flight and hidden by both Volley callbacks.
     */
    val loadingLayout: RelativeLayout = itemView.findViewById(R.id.lytCargandoCanalI)
    //El relativeLayout es utilizado para cambiar el background de las filas
    val rowLayout: RelativeLayout = itemView.findViewById(R.id.lytRenglon)
    val infoButton: ImageView = itemView.findViewById(R.id.btnInfo)



}
