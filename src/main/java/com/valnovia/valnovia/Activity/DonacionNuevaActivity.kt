/*
 * Donation screen that posts to the account URL and parses the reply into promos. The first item's
 * text becomes the title, with "idaplicacionusuarioremp" replaced by the user id after
 * URL-decoding and AppUtils.encryptText. The list is shown only when more than one item arrives,
 * and tapping a row opens that item's link with ACTION_VIEW. Both the response handler and the
 * click listener use promos. The request is a plain JsonObjectRequest with no ads.
 */
package com.valnovia.valnovia.Activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.Preferences
import com.patoplayer.patoplayer.R.id as ViewIds
import com.valnovia.valnovia.model.PromoItem
import java.net.URLDecoder
import org.json.JSONObject

class DonacionNuevaActivity : AppCompatActivity() {
    /**
     * Written by the response handler and read by the click listener. Row positions index it
     * directly, so the adapter must keep its order.
     */
    var promos: ArrayList<PromoItem>? = ArrayList<PromoItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donacionnuevo)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        val btnAceptar = findViewById<Button>(ViewIds.btnAceptar)
        btnAceptar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val lstPayments = findViewById<ListView>(ViewIds.lstLigasPay)
        lstPayments.setFocusableInTouchMode(true)
        lstPayments.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping row 2 opens promos[2].link. The title item 0 is also a row and opens its
                // own link.
                var uri = Uri.parse(promos!!.get(position).link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        })
        applyListBackground()
        loadPayments()
    }

    @SuppressLint("ResourceType")
    private fun applyListBackground() {
        val preference = Preferences(applicationContext)
        val isDark = preference.darkMode
        if (isDark) {
            val lstPayments = findViewById<ListView>(ViewIds.lstLigasPay)
            lstPayments.setBackgroundColor(Color.parseColor(this.getString(R.color.fondonegro)))
        } else {
            val lstPayments = findViewById<ListView>(ViewIds.lstLigasPay)
            lstPayments.setBackgroundColor(Color.parseColor(this.getString(R.color.blanco)))
        }
    }

    private fun loadPayments() {
        var p = Preferences(applicationContext)
        var queue = Volley.newRequestQueue(this)
        var apiUrls = ApiUrls(applicationContext)
        var loadurl = apiUrls.getAccountUrl()
        var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
        lytloading.setVisibility(View.VISIBLE)
        var promoreq = Response.Listener<JSONObject> { response ->
            promos = AppUtils.parseDonations(response.toString())
            // With 3 items, the list shows all 3 and the title uses item 0. With one item, only
            // the title is set and no adapter is attached.
            if (promos!!.size > 1) {
                loadPaymentAdapter()
            }
            // Any exception, including get(0) on an empty list, leaves the title unchanged, and
            // the overlay is still hidden below.
            try {
                // userId is turned into a string and URL-decoded as UTF-8, and encryptText then
                // produces the text placed into the title.
                var facei = URLDecoder.decode(p.userId.toString(), "utf-8");
                facei = AppUtils.encryptText(facei, applicationContext);
                val txtTitulo = findViewById<TextView>(ViewIds.txtTituloDonacion);
                txtTitulo.setText(promos!!.get(0).text.replace("idaplicacionusuarioremp", facei));
            } catch (ex: Exception) { }
            var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
            lytloading.setVisibility(View.GONE)
        }
        // Only hides the overlay, so the title and list keep their layout defaults.
        var promoreqerr = Response.ErrorListener { error ->
            var lytloading = findViewById<RelativeLayout>(ViewIds.lytCargando)
            lytloading.setVisibility(View.GONE)
        }
        // POSTs with a null body and Volley's default retry policy.
        var promoreq2 = JsonObjectRequest(Request.Method.POST, loadurl, null, promoreq, promoreqerr);
        queue.add(promoreq2);
    }

    /**
     * Builds a new DonacionAdapter over the current promos list each time a response arrives.
     */
    private fun loadPaymentAdapter() {
        var adp = DonacionAdapter(this, promos!!)
        var lstPayments = findViewById<ListView>(ViewIds.lstLigasPay)
        lstPayments.setAdapter(adp)
    }
}
