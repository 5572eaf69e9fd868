package com.valnovia.valnovia.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Activity.SeriesActivity
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.model.ChannelData
import com.valnovia.valnovia.player.VideoPlayerFragment
import com.squareup.picasso.Picasso
import org.json.JSONException
import org.json.JSONObject

class ChannelGridAdapter(
        private val context: Context,
        listaCanales: ArrayList<ChannelData>, //Esta lista guardará los canales a mostrar

        private val finishOnClick: Boolean

) : BaseAdapter() { //Heredamos de BaseAdapter

    private val inflater: LayoutInflater
    private val channels: ArrayList<ChannelData>


    init { //Constructor

        this.channels = listaCanales //arrayList de canales que mostraremos

        this.inflater = LayoutInflater.from(context)

    }

    override fun getCount(): Int {

        return channels.size //Nro de elementos del arrayList (cantidad de canales a mostrar)

    }

    override fun getItem(i: Int): Any {

        return channels[i]

    }

    override fun getItemId(i: Int): Long {

        return i.toLong()

    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val preferences = Preferences(context)




        val holder: ChannelGridHolder


        // A new row is inflated on every call and the recycled view is ignored, so no row inherits
        // listeners or icon state from another channel.
        val convertView = inflater.inflate(R.layout.item_layaut_canalesgrid, parent, false) //Cargar renglon (xml) del listview

        holder = ChannelGridHolder(convertView)

        convertView.tag = holder //Cargar herramientas (textView, imageView, etc) a cada fila (parte
        // del xml)




        holder.titleView.setText(channels[position].title)

        holder.descriptionView.setText(channels[position].summary)

        // There is no else branch; the row relies on the freshly inflated layout for the default
        // visibility of this icon.
        if (!channels[position].locked)
            holder.blockedIcon.visibility = View.GONE

        // Only the filled star is set here; a non-favorite keeps whatever image the layout
        // declares.
        if (channels[position].favorite)
            holder.favoriteIcon.setImageResource(R.drawable.stary)


        // Both null and an empty guideId count as no guide and show the "none" info icon.
        if (channels[position].guideId != null && channels[position].guideId != "") {

            holder.infoButton.setImageResource(R.drawable.ic_info)

        } else {

            holder.infoButton.setImageResource(R.drawable.ic_infonone)
        }

        // An empty logo skips the network load and shows the placeholder directly.
        if (!channels[position].logo.equals("")) {

            // If building the logo request throws, the placeholder is loaded instead so the row
            // never keeps an empty image.
            try {

                Picasso.with(context)
                        .load(channels[position].logo)
                        .resize(200, 200).centerCrop() // optional
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.logoView)


            } catch (e: Exception) {

                Picasso.with(context)
                        .load(R.drawable.placeholder)
                        .resize(200, 200).centerCrop() // optional
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.logoView)

            }

        } else {

            Picasso.with(context)
                    .load(R.drawable.placeholder)
                    .resize(200, 200).centerCrop() // optional
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.logoView)

        }



        convertView.setOnClickListener {

            // A type of 3 opens SeriesActivity instead of the player; every other value goes
            // through AppUtils.openPlayer.
            if (channels[position].type==3){

                val intent = Intent(context, SeriesActivity::class.java)

                // Extras are read by key on the other side, so renaming a key here breaks
                // SeriesActivity. "Numero" and "Number" both carry count.
                intent.putExtra("CodCanal", channels[position].channelId) // Id Canal
                intent.putExtra("Titulo", channels[position].title) // Título Canal
                intent.putExtra("Descripcion", channels[position].summary) // Descripción
                intent.putExtra("UrlCanal", channels[position].channelUrl) // Url para reproducirla
                intent.putExtra("CategoriaLiveID", channels[position].categoryId) // CategoriaID
                intent.putExtra("Tipo", channels[position].type) // Tipo de contenido
                intent.putExtra("Logo", channels[position].logo)
                intent.putExtra("Numero", channels[position].channelNumber)
                intent.putExtra("Ureproductor", channels[position].playerUrl)
                intent.putExtra("Number", channels[position].channelNumber)
                intent.putExtra("Refer", channels[position].refer)
                intent.putExtra("Extencion", channels[position].extension)
                intent.putExtra("UrlPage", channels[position].pageUrl)
                intent.putExtra("Contrasena", channels[position].password)
                // NEW_TASK is set because context may not be an Activity when starting from an
                // adapter.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)


            }else{

                //Con el metodo openPlayer de la clase AppUtils abrimos el reproductor
                AppUtils.openPlayer(channels[position], context)

            }





            //Si finishOnClick es verdadero se cierra la actividad que contiene la lista
            if (finishOnClick) (context as Activity).finish()

        } //Abriremos el reproductor para ver el canal cuando demos click sobre cualquier elemento

        convertView.setOnLongClickListener {

            // The cast assumes the adapter was built with an Activity context; any other Context
            // throws here and in the finishOnClick branch.
            val fm = (context as Activity).fragmentManager

            val fragmentoSimple = VideoPlayerFragment() //Instanciamos el fragment


            // Unlike the click intent, every value is stored as a String, so numbers are converted
            // with toString and the fragment must parse them back.
            val bundle = Bundle()
            bundle.putString("CodCanal", channels[position].channelId.toString()) // Id Canal
            bundle.putString("Titulo", channels[position].title) // Título Canal
            bundle.putString("Descripcion", channels[position].summary) // Descripción
            bundle.putString("UrlCanal", channels[position].channelUrl) // Url para reproducirla
            bundle.putString("CategoriaLiveID", channels[position].categoryId.toString()) // CategoriaID
            bundle.putString("Tipo", channels[position].type.toString()) // Tipo de contenido
            bundle.putString("Ureproductor", channels[position].playerUrl)
            bundle.putString("Number", channels[position].channelNumber.toString())
            bundle.putString("Refer", channels[position].refer)
            bundle.putString("Extencion", channels[position].extension)
            bundle.putString("UrlPage", channels[position].pageUrl)
            bundle.putString("Contrasena", channels[position].password)

            fragmentoSimple.arguments = bundle


            fragmentoSimple.show(fm, "simple dialog") //Mostramos fragmento al mantener presionada la fila

            // Returning true consumes the long press so the normal click does not also fire.
            true
        }

        holder.favoriteIcon.setOnClickListener {

            // The flag and icon are toggled locally before the server call; a failed request
            // leaves the new state in place.
            if (channels[position].favorite) { //Si está marcado como favorito lo quitaremos

                channels[position].favorite = false
                holder.favoriteIcon.setImageResource(R.drawable.starg)

            } else { //Si no está marcado como favorito lo marcaremos

                channels[position].favorite = true
                holder.favoriteIcon.setImageResource(R.drawable.stary)
            }

            //Enviamos al server el id de este canal y el del usuario
            requestChannel(channels[position].channelId, holder)
        }

        holder.infoButton.setOnClickListener {

            //Abriremos la actividad de detalle del canal
            AppUtils.openDetailActivity(channels[position], context)
        }

        // Rows with type 877 keep their logo but have title and description blanked.
        if(channels[position].type ==877)
        {
            holder.titleView.setText("")
            holder.descriptionView.setText("")
        }

        //Preferencias dark o light
        val escuro = preferences.darkMode

        if(escuro){

            holder.rowLayout.setBackgroundResource(R.drawable.bordercanaldark)
            // The color resource is read as a string and parsed, which requires it to be a plain
            // hex value; SuppressLint("ResourceType") covers this use.
            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
            holder.descriptionView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))

        }else{

            holder.rowLayout.setBackgroundResource(R.drawable.bordercanal)
            holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
            holder.descriptionView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))

        }


        return convertView //La vista (parte del xml) de cada una de las filas
    }

    /**
     * Sends the channel number and the current user id, both encrypted, to the favourites URL, and shows
     * the row spinner until Volley reports success or error.
     */
    private fun requestChannel(channelId: Int, holder: ChannelGridHolder) {


        // A new request queue is created for each favorite toggle.
        val queue = Volley.newRequestQueue(context)

        val urls = ApiUrls(context)

        val favoritesUrl = urls.favoritesUrl

        val preferences = Preferences(context)

        val userId = preferences.userId

        val idusues = userId.toString()

        val uniText = AppUtils.encryptUtf8Bytes(idusues, context)

        //Ciframos numero de canal
        val uniText2 = AppUtils.encryptUtf8Bytes(channelId.toString(), context)

        //Json body para enviar información a la Api de numero/id de Canal e id de usuario
        val jsonBody = JSONObject()

        try {

            // Field names must match what the server expects; JSONException is only logged, so a
            // failed put still sends the partial body.
            jsonBody.put("ChannelidS", uniText2)
            jsonBody.put("UsuarioidS", uniText)

        } catch (e: JSONException) {

            e.printStackTrace()

        }

        //Hacer visible el progressbar antes de enviar request
        holder.loadingLayout.visibility = View.VISIBLE

        val jsonRequest = JsonObjectRequest(

                Request.Method.POST,
                favoritesUrl,
                jsonBody,
                HideProgressOnSuccess(holder),
                HideProgressOnError(holder))

        queue.add(jsonRequest) //Ejecutar el webservice y generar las respuestas
    }



}
