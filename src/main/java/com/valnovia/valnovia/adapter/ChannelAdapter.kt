/*
 * Supplies the rows of a channel list to an Android list view from a caller-owned list of
 * ChannelData. getView returns a banner ad view for ad entries; for every other entry it inflates
 * a fresh channel row, fills it through ChannelListHolder and wires its listeners. A tap opens
 * SeriesActivity or the player through AppUtils, and a long press shows VideoPlayerFragment as a
 * dialog. The star button flips the entry's favorite flag in the shared list before sendFavorite
 * posts the change with Volley. The three constructor flags decide whether a tap finishes the host
 * activity and whether the star and info buttons are visible.
 */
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
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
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
import java.util.Random

/**
 * finishOnClick closes the host activity after a tap, while showFavorite and showInfo set star and
 * info visibility for every row. Wherever finish or the fragment manager is used, the context is
 * cast to Activity, so it must be one.
 */
class ChannelAdapter(private val context: Context, private val channels: ArrayList<ChannelData>, private val finishOnClick: Boolean, private val showFavorite: Boolean, private val showInfo: Boolean) : BaseAdapter() {
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(this.context)
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getItem(position: Int): Any {
        return channels[position]
    }

    /**
     * The row index serves as the id, so ids match entries only while the list order stays the
     * same.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Preferences is read on each call and supplies both the ad unit ids and the dark-mode
        // flag used further down.
        val preferences = Preferences(context)
        // Entries of type 877 are shown as a banner ad with one of three ad unit ids picked at random
        if (channels[position].type == 877) {
            val mAdView = AdView(context)
            mAdView.setAdSize(AdSize.BANNER)
            val min = 1
            val max = 3
            val r = Random()
            // nextInt(3) yields 0 to 2, and adding min shifts that to 1 to 3. For example, a draw
            // of 1 becomes 2 and selects blDos.
            val adSlot = r.nextInt(max - min + 1) + min
            if (adSlot == 1) {
                mAdView.setAdUnitId(preferences.blUno)
            } else if (adSlot == 2) {
                mAdView.setAdUnitId(preferences.blDos)
            } else {
                mAdView.setAdUnitId(preferences.blTres)
            }
            // Any exception from loadAd is swallowed, so the list still receives the AdView even
            // when no ad was requested.
            try {
                mAdView.loadAd(AdRequest.Builder().build())
            } catch (e: Exception) {

            }

            return mAdView
        } else {
            // A new row is inflated on every call and convertView is never reused. Each row
            // therefore starts with the layout's default icons, which is why the blocked and
            // favorite branches below only set one state.
            convertView = inflater.inflate(R.layout.item_layaut_canales, parent, false)!!
            val holder = ChannelListHolder(convertView)
            convertView.tag = holder

            holder.titleView!!.text = channels[position].title
            holder.descriptionView!!.text = channels[position].summary

            // The blocked icon is only ever hidden here. Rows where locked is true keep whatever
            // visibility the layout declares.
            if (!channels[position].locked) {
                holder.blockedIcon!!.visibility = View.GONE
            }

            // Only the favourite state sets the yellow star here;
            // otherwise the layout's default image stays.
            if (channels[position].favorite) {
                holder.favoriteIcon!!.setImageResource(R.drawable.stary)
            }

            // A null or empty guideId shows ic_infonone and any other value shows ic_info. The
            // click listener below opens the detail screen in both cases.
            if (channels[position].guideId == null || channels[position].guideId.equals("")) {
                holder.infoButton!!.setImageResource(R.drawable.ic_infonone)
            } else {
                holder.infoButton!!.setImageResource(R.drawable.ic_info)
            }

            if (showFavorite) {
                holder.favoriteIcon!!.visibility = View.VISIBLE
            } else {
                holder.favoriteIcon!!.visibility = View.GONE
            }

            if (showInfo) {
                holder.infoButton!!.visibility = View.VISIBLE
            } else {
                holder.infoButton!!.visibility = View.GONE
            }

            // Picasso rejects an empty path, so an empty logo loads the placeholder resource
            // directly. Both branches resize to 200 by 200 and center-crop.
            if (channels[position].logo.equals("")) {
                Picasso.with(context)
                        .load(R.drawable.placeholder)
                        .resize(200, 200).centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.logoView)
            } else {
                // The catch only covers failures thrown while building or starting the load.
                // Failures during the download itself are handled by the error drawable.
                try {
                    Picasso.with(context)
                            .load(channels[position].logo)
                            .resize(200, 200).centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(holder.logoView)
                } catch (e: Exception) {
                    Picasso.with(context)
                            .load(R.drawable.placeholder)
                            .resize(200, 200).centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(holder.logoView)
                }

            }

            convertView.setOnClickListener {

                // Type 3 entries are series and open their own screen instead of the player
                if (channels[position].type == 3) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity. These extras keep their original types, and channelNumber is sent
                    // twice, under Numero and Number.
                    context.startActivity(Intent(context, SeriesActivity::class.java).putExtra("CodCanal",channels[position]!!.channelId)
                            .putExtra("Titulo",channels[position]!!.title)
                            .putExtra("Descripcion",channels[position]!!.summary)
                            .putExtra("UrlCanal",channels[position]!!.channelUrl)
                            .putExtra("CategoriaLiveID",channels[position]!!.categoryId)
                            .putExtra("Tipo",channels[position]!!.type)
                            .putExtra("Logo",channels[position]!!.logo)
                            .putExtra("Numero",channels[position]!!.channelNumber)
                            .putExtra("Ureproductor",channels[position]!!.playerUrl)
                            .putExtra("Number",channels[position]!!.channelNumber)
                            .putExtra("Refer",channels[position]!!.refer)
                            .putExtra("Extencion", channels[position]!!.extension)
                            .putExtra("UrlPage", channels[position]!!.pageUrl)
                            .putExtra("Contrasena",channels[position]!!.password).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }else {
                    AppUtils.openPlayer(channels[position], context)
                }

                // This runs after either branch has launched its screen, so the new screen is
                // already started when the host finishes.
                if (finishOnClick) {
                    (context as Activity).finish()
                }


            }

            // The long-press bundle stores every value as a String, converting numbers with
            // toString, unlike the typed extras sent on a tap. Returning true consumes the long
            // press, so the tap listener does not also fire.
            convertView.setOnLongClickListener {
                val fm = (context as Activity).fragmentManager
                val videoPlayerFragment = VideoPlayerFragment()
                val bundle = Bundle()
                bundle.putString("CodCanal",channels[position]!!.channelId.toString())
                bundle.putString("Titulo",channels[position]!!.title)
                bundle.putString("Descripcion",channels[position]!!.summary)
                bundle.putString("UrlCanal",channels[position]!!.channelUrl)
                bundle.putString("CategoriaLiveID",channels[position]!!.categoryId.toString())
                bundle.putString("Tipo",channels[position]!!.type.toString())
                bundle.putString("Ureproductor",channels[position]!!.playerUrl)
                bundle.putString("Number",channels[position]!!.channelNumber.toString())
                bundle.putString("Refer",channels[position]!!.refer)
                bundle.putString("Extencion", channels[position]!!.extension)
                bundle.putString("UrlPage", channels[position]!!.pageUrl)
                bundle.putString("Contrasena",channels[position]!!.password)
                videoPlayerFragment.arguments = bundle
                videoPlayerFragment.show(fm, "simple dialog")
                true
            }


            // The flag is flipped in the shared list and the star image is updated before the
            // request is sent. The row shows the new state while its loading indicator is visible.
            holder.favoriteIcon!!.setOnClickListener{

                if (channels[position].favorite) {
                    channels[position].favorite = false
                    holder.favoriteIcon.setImageResource(R.drawable.starg)
                } else {
                    channels[position].favorite = true
                    holder.favoriteIcon.setImageResource(R.drawable.stary)
                }
                sendFavorite(channels[position].channelId, holder)

            }


            holder.infoButton!!.setOnClickListener {

                AppUtils.openDetailActivity(channels[position], context)

            }


            // Colour resources are read through getString and parsed with Color.parseColor. Each
            // must therefore resolve to text that parseColor accepts, such as a hex colour.
            val isDarkMode = preferences.darkMode

            if (isDarkMode) {
                holder.rowLayout!!.setBackgroundResource(R.drawable.bordercanaldark)
                holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
                holder.descriptionView.setTextColor(Color.parseColor(context.getString(R.color.blanco)))
            } else {
                holder.rowLayout!!.setBackgroundResource(R.drawable.bordercanal)
                holder.titleView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
                holder.descriptionView.setTextColor(Color.parseColor(context.getString(R.color.fondonegro)))
            }

            return convertView
        }
    }

    /**
     * Both listeners only hide the loading layout of the row whose star was tapped. The reply body
     * is never read.
     */
    private class SuccessListener internal constructor(private val holder: ChannelListHolder) : Response.Listener<JSONObject> {

        override fun onResponse(response: JSONObject) {

            holder.loadingLayout!!.visibility = View.GONE

        }
    }

    private class ErrorListener internal constructor(private val holder: ChannelListHolder) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError) {
            holder.loadingLayout!!.visibility = View.GONE
        }
    }

    // Posts the favorite toggle for the channel, showing the row's loading indicator until the reply arrives
    private fun sendFavorite(number: Int, holder: ChannelListHolder) {

        val queue = Volley.newRequestQueue(context)
        val url = ApiUrls(context).favoritesUrl
        val preferences = Preferences(context)
        // The user id and the channel id are turned into strings and passed through
        // encryptUtf8Bytes before going into the body under UsuarioidS and ChannelidS.
        val usuarioid = AppUtils.encryptUtf8Bytes(preferences.userId.toString(), context)
        val channelid = AppUtils.encryptUtf8Bytes(number.toString(), context)

        val jsonBody = JSONObject()
        val success = SuccessListener(holder)
        val failure = ErrorListener(holder)

        try {
            jsonBody.put("ChannelidS",channelid)
            jsonBody.put("UsuarioidS",usuarioid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The indicator is shown before the request is queued, and either listener hides it again.
        holder.loadingLayout!!.visibility = View.VISIBLE

        // Method code 1 is Volley's Request.Method.POST, and jsonBody is sent as the JSON request
        // body.
        val jsonObjectRequest = JsonObjectRequest(1, url, jsonBody, success, failure)
        queue.add(jsonObjectRequest)

    }

}
