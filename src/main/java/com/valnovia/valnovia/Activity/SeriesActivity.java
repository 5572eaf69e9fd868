/*
 * Shows a three-level drill-down list for one series and opens the player screen for an entry
 * chosen at the last level. loadSeries, loadEpisodes and loadLinks each POST the encrypted user id
 * and an id with Volley, parse the reply into the shared items list, bind a fresh SeriesAdapter
 * and set navLevel to 1, 2 or 3 on success. Row clicks in SeriesAdapter pick the next step from
 * each item's position value, and onBackPressed uses navLevel to reload the level above.
 * Alongside, a banner ad loads at once and a timer polls an interstitial until it can be shown.
 */
package com.valnovia.valnovia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.patoplayer.patoplayer.R;
import com.valnovia.valnovia.Utilidades.ApiUrls;
import com.valnovia.valnovia.Utilidades.AppUtils;
import com.valnovia.valnovia.Utilidades.Preferences;
import com.valnovia.valnovia.model.ListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesActivity extends Activity {

    ListView listView;
    ImageButton backButton;

    RequestQueue requestQueue;

    RelativeLayout loadingLayout;
    InterstitialAd interstitialAd;
    Timer timer;
    private AdView adView;

    String channelUrl = "";
    /**
     * Id of the item chosen at level 1. onBackPressed reuses it to refetch level 2 from level 3,
     * and it is decrypted into the category id sent to the player.
     */
    String selectedId = "";
    int categoryId = 0;
    int channelCode = 0;
    int type = 0;
    String logoUrl = "";
    String title = "";
    int number = 0;
    /**
     * Holds the most recent parsed reply. Each load replaces it rather than merging, and the
     * adapter bound at that moment shares the same list.
     */
    ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Which list is showing: 1 for the first list, 2 after loadEpisodes, 3 after loadLinks. It
     * changes only in success callbacks, so a failed request leaves the previous level in place.
     */
    int navLevel = 1;

    /**
     * Titles of the entries clicked at levels 1 and 2. Rows use them as headings, and the series
     * title also goes to the player as its description.
     */
    String seriesTitle = "";
    String seasonTitle = "";
    /**
     * These come from the starting intent and are only forwarded unchanged to the player.
     */
    String userUrl = "";
    String referer = "";
    String extension = "";
    String pageUrl = "";
    String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        listView = (ListView)findViewById(R.id.lstTemporadaSerie);
        loadingLayout = (RelativeLayout)findViewById(R.id.lytCargando);
        backButton = (ImageButton)findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        AdRequest r = new AdRequest.Builder().build();
        adView.loadAd(r);

        requestQueue = Volley.newRequestQueue(this);

        // The Integer casts unbox directly, so when a bundle is present each of those int keys
        // must be set or a NullPointerException follows. Without extras every field keeps its
        // default of an empty string or 0.
        Bundle data1 = getIntent().getExtras();
        if (data1 != null) {
            channelUrl = (String) data1.get("UrlCanal");
            categoryId = (Integer) data1.get("CategoriaLiveID");
            channelCode = (Integer) data1.get("CodCanal");
            type = (Integer) data1.get("Tipo");
            number = (Integer) data1.get("Numero");
            logoUrl = (String) data1.get("Logo");
            title = (String) data1.get("Titulo");
            userUrl = (String) data1.get("Ureproductor");
            referer = (String) data1.get("Refer");
            extension = (String) data1.get("Extencion");
            pageUrl = (String) data1.get("UrlPage");
            password = (String)data1.get("Contrasena");
        }

        interstitialAd = createInterstitialAd();
        loadAd();

        // Checks every second, starting at once, whether the interstitial has loaded. The ad is
        // shown the first time it is ready, and then the timer is cancelled so it shows only once;
        // onDestroy cancels it too.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // java.util.Timer runs its task on a background thread, so the check is posted to
                // the main thread, where the ad is shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showInterstitialAd();
                    }
                });
            }
        }, 0, 1000);

        // Starts level 1. This first request shows no loading overlay, unlike the other two loads.
        loadSeries();
    }

    @Override
    public void onBackPressed () {
        // Back steps up one level instead of leaving. From 2 the first list is reloaded from the
        // server, and from 3 the level-2 list is refetched with selectedId. Only at level 1 does
        // the default back finish the activity.
        if (navLevel == 1) {
            super.onBackPressed();
        }
        else if (navLevel == 2) {
            loadSeries();
        }
        else if (navLevel == 3) {
            loadEpisodes(selectedId);
        }
    }


    /**
     * Builds the interstitial with the ad unit id read from Preferences. The listener callbacks
     * are empty, so closing or failing to load triggers nothing, and the timer keeps checking
     * isLoaded.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(new Preferences(this).getItrSeries());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;
    }

    /**
     * Called each second by the timer. Showing the ad and cancelling the timer in the same step
     * keeps it to a single showing.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            timer.cancel();
        }
    }

    // The ad polling ends with the screen, whether or not the ad was shown.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Requests the interstitial. createInterstitialAd must run first because it sets
     * interstitialAd.
     */
    private void loadAd() {
        AdRequest r = new AdRequest.Builder().build();
        interstitialAd.loadAd(r);
    }

    /**
     * Fetches the level-1 list. The user id from Preferences and the intent's number are turned
     * into strings and passed through AppUtils.encryptText, then posted as UsuarioidS and IdS to
     * the series URL.
     */
    private void loadSeries ()
    {
        Preferences preferences = new Preferences(this);
        ApiUrls apiUrls = new ApiUrls(getApplicationContext());
        String sUrl = apiUrls.getSeriesUrl();

        String idUsuarioEncriptado = AppUtils.encryptText(String.valueOf(preferences.getUserId()), getApplicationContext());
        String numeroEncrypt = AppUtils.encryptText(String.valueOf(number), getApplicationContext());

        // Creo el json a enviar.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("UsuarioidS", idUsuarioEncriptado);
            jsonSend.put("IdS", numeroEncrypt);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest jsonObjReq = new JsonObjectRequest (1, sUrl, jsonSend,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply goes to parseSections as text. A null result keeps the old
                        // adapter, but navLevel is still reset to 1.
                        items = AppUtils.parseSections(response.toString());
                        if (items != null) {
                            SeriesAdapter adapter = new SeriesAdapter(SeriesActivity.this, items);
                            listView.setAdapter(adapter);
                        }
                        navLevel = 1;

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(jsonObjReq);
    }

    /**
     * Fetches level 2 for the url of a level-1 item. Unlike in loadSeries, the id is sent as it
     * is, without encryptText.
     */
    private void loadEpisodes (String id)
    {
        Preferences preferences = new Preferences(this);
        ApiUrls apiUrls = new ApiUrls(getApplicationContext());
        String sUrl = apiUrls.getEpisodesUrl();

        String idUsuarioEncriptado = AppUtils.encryptText(String.valueOf(preferences.getUserId()), getApplicationContext());

        // Creo el json a enviar.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("UsuarioidS", idUsuarioEncriptado);
            jsonSend.put("IdS", id);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // The overlay is shown before queuing and hidden in both callbacks, so it does not stay up
        // after either a reply or an error.
        loadingLayout.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest (1, sUrl, jsonSend,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        items = AppUtils.parseSections(response.toString());
                        if (items != null) {
                            SeriesAdapter adapter = new SeriesAdapter(SeriesActivity.this, items);
                            listView.setAdapter(adapter);
                        }
                        navLevel = 2;
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
            }
        });

        requestQueue.add(jsonObjReq);
    }

    /**
     * Same request shape as loadEpisodes, against the links URL and with the url of a level-2
     * item. It leaves selectedId alone, so back from level 3 returns to the episodes of the series
     * chosen at level 1.
     */
    private void loadLinks (String id)
    {
        Preferences preferences = new Preferences(this);
        ApiUrls apiUrls = new ApiUrls(getApplicationContext());
        String sUrl = apiUrls.getLinksUrl();

        String idUsuarioEncriptado = AppUtils.encryptText(String.valueOf(preferences.getUserId()), getApplicationContext());

        // Creo el json a enviar.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("UsuarioidS", idUsuarioEncriptado);
            jsonSend.put("IdS", id);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        loadingLayout.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest (1, sUrl, jsonSend,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        items = AppUtils.parseSections(response.toString());
                        if (items != null) {
                            SeriesAdapter adapter = new SeriesAdapter(SeriesActivity.this, items);
                            listView.setAdapter(adapter);
                        }
                        navLevel = 3;
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
            }
        });

        requestQueue.add(jsonObjReq);
    }

    /**
     * Inner class, so rows can read the activity's titles and logo and call its load methods. It
     * keeps its own reference to the list it was built with, the same one the activity stored in
     * items.
     */
    class SeriesAdapter extends ArrayAdapter<ListItem> {

        Context context;
        List<ListItem> items = new ArrayList<ListItem>();

        public SeriesAdapter(Context context, List<ListItem> objects) {
            super(context, R.layout.item_layaut_canales, objects);
            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.item_layaut_canales, parent, false);

            TextView txtPrincipal = (TextView)row.findViewById(R.id.txtTitulo);
            TextView txtSecundario = (TextView)row.findViewById(R.id.txtDescripcion);
            ImageView imgLogo = (ImageView)row.findViewById(R.id.imgLogo);
            ImageView imgFavorito = (ImageView)row.findViewById(R.id.imgFavorito);
            // The favourite icon of the shared channel row layout is hidden for every row here.
            imgFavorito.setVisibility(View.GONE);

            // The heading follows the item's position value: 1 shows the title from the intent, 2
            // the series chosen at level 1, and 3 the season chosen at level 2. Any other value
            // leaves the layout's own text.
            if (items.get(position).getPosition() == 1) txtPrincipal.setText(title);
            else if (items.get(position).getPosition() == 2) txtPrincipal.setText(seriesTitle);
            else if (items.get(position).getPosition() == 3) txtPrincipal.setText(seasonTitle);

            txtSecundario.setText(items.get(position).getTitle());

            // Every row uses the same logo url from the intent. An empty url loads the
            // placeholder. If building the Picasso request throws, the catch falls back to the
            // placeholder, and later load failures show it through error().
            if(!logoUrl.equals("")) {
                try {
                    Picasso.with(context).load(logoUrl).resize(50, 50).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imgLogo);
                }
                catch (Exception e) {
                    Picasso.with(context).load(R.drawable.placeholder).resize(50, 50).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imgLogo);
                }
            }
            else {
                Picasso.with(context).load(R.drawable.placeholder).resize(50, 50).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imgLogo);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click action also follows the position value: 1 stores the title and id
                    // and opens level 2, 2 stores the season title and opens level 3, and 3 starts
                    // the player.
                    if (items.get(position).getPosition() == 1) {
                        seriesTitle = items.get(position).getTitle();
                        selectedId = items.get(position).getUrl();
                        loadEpisodes(items.get(position).getUrl());
                    }
                    else if (items.get(position).getPosition() == 2) {
                        seasonTitle = items.get(position).getTitle();
                        loadLinks(items.get(position).getUrl());
                    }
                    else if (items.get(position).getPosition() == 3) {
                        // The item's url and selectedId are both decrypted with AppUtils.decrypt
                        // and parsed as ints. A result that is not a number makes Integer.parseInt
                        // throw NumberFormatException inside the click.
                        int codCanal = Integer.parseInt(AppUtils.decrypt(items.get(position).getUrl(), getApplicationContext()));
                        int categoriaId = Integer.parseInt(AppUtils.decrypt(selectedId, getApplicationContext()));

                        // The player gets the channel code, the item title, the series title as
                        // description, the item's subtitle as its url and type 3. It also gets the
                        // intent values passed through, with number sent under the key Number.
                        Intent i = new Intent(getApplicationContext(), ReproductorActivity.class);
                        i.putExtra("CodCanal", codCanal);
                        i.putExtra("Titulo", items.get(position).getTitle());
                        i.putExtra("Descripcion", seriesTitle);
                        i.putExtra("UrlCanal", items.get(position).getSubtitle());
                        i.putExtra("CategoriaLiveID", categoriaId);
                        i.putExtra("Tipo", 3);
                        i.putExtra("Ureproductor", userUrl);
                        i.putExtra("Number", number);
                        i.putExtra("Refer", referer);
                        i.putExtra("Extencion", extension);
                        i.putExtra("UrlPage", pageUrl);
                        i.putExtra("Contrasena", password);

                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }


                }
            });

            return row;
        }
    }


}
