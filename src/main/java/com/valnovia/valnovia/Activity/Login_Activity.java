/*
 * Login screen that signs a user in either through Facebook or through a quick-access button keyed
 * to the device id, stores the identity in Preferences and opens MainActivity. Ad data from the
 * launching intent's extras is kept in fields and forwarded to MainActivity on every sign-in path.
 * Facebook results reach the registered callback because onActivityResult hands them to
 * callbackManager, and a successful login runs a Graph request whose callback stores the id, email
 * and name or falls back to placeholders. A notice overlay shows the legal or about text, and back
 * closes it before leaving the screen.
 */
package com.valnovia.valnovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.patoplayer.patoplayer.R;
import com.valnovia.valnovia.MainActivity;
import com.valnovia.valnovia.Utilidades.AppUtils;
import com.valnovia.valnovia.Utilidades.Preferences;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {
    /**
     * Read from the launching intent as int extras and passed on under the same keys; each stays 0
     * when its extra is missing or not an Integer.
     */
    int showPhoneAd = 0, showUserAd = 0;

    /* Facebook Login */
    CallbackManager callbackManager;

    /* Caracteristicas */
    TextView aboutLabel, legalLabel, descriptionLabel;
    RelativeLayout loadingLayout, noticeLayout, bannerLayout, playerLayout, invalidLayout;
    Button acceptButton;
    /* Preferencias */
    Preferences prefs;

    /**
     * Ad link, image URL and text forwarded to MainActivity; an extra that is absent replaces the
     * empty default with null.
     */
    String adLink = "", adImageUrl = "", adText = "";
    private final Gson gson = new Gson();
    RequestQueue adHelper;

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to callbackManager is what delivers the LoginButton's outcome to the
        // FacebookCallback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private final int requestCode = 3;

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        /* Get ads info from the launching intent */
        Bundle extras = getIntent().getExtras();

        // The reads run in order inside one try. If an int extra is missing, its unboxing throws
        // and the reads after it are skipped, but the three strings already read keep their
        // values.
        if (extras != null) {
            try {
                adLink = (String) extras.get("LinkPublicidad");
                adImageUrl = (String) extras.get("UrlImagenPublicidad");
                adText = (String) extras.get("TextoPublicidad");

                showPhoneAd = (int) extras.get("mostraranunciop");
                showUserAd = (int) extras.get("mostraranuncionu");
            } catch (Exception ignored) {
            }
        }

        /* facebook */
        callbackManager = CallbackManager.Factory.create();

        prefs = new Preferences(getApplicationContext());
        noticeLayout = findViewById(R.id.lytAvisos);
        loadingLayout = findViewById(R.id.lytCargando);
        bannerLayout = findViewById(R.id.lytBanner);
        playerLayout = findViewById(R.id.rlyReproductor);
        invalidLayout = findViewById(R.id.rlyInvalido);

        final LoginButton authButton = findViewById(R.id.login_button);
        Button quickButton = findViewById(R.id.btnAccesoRapido);
        aboutLabel = findViewById(R.id.txtAcercaDe);
        legalLabel = findViewById(R.id.txtAvisoLegal);
        descriptionLabel = findViewById(R.id.txtDescripcionAviso);
        acceptButton = findViewById(R.id.btnAceptarAvisos);

        // A banner AdView whose unit id comes from preferences; the ad is requested and then the
        // view is added to bannerLayout.
        final AdView rateButton = new AdView(Login_Activity.this);
        rateButton.setAdSize(AdSize.BANNER);
        rateButton.setAdUnitId(prefs.getBannerLoginId());

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        rateButton.loadAd(adRequest);
        adHelper = Volley.newRequestQueue(Login_Activity.this);
        bannerLayout.addView(rateButton);

        // Requests the email permission, which the Graph request later reads as the email field.
        authButton.setReadPermissions("email");

        // Uses the callbackManager created above. Cancel does nothing, and an error only shows a
        // toast.
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(final FacebookException exception) {
                        Toast.makeText(getApplicationContext(), "Ocurrio un error al iniciar sesion favor de intentar nuevamente", Toast.LENGTH_LONG).show();
                    }
                }
        );

        quickButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                String android_id = "";
                try {
                    android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {

                }

                // A failed read of ANDROID_ID leaves the empty string, so both empty and null end
                // here with a toast and no sign-in.
                if (android_id == null || android_id.toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "No Puede Acceder de Esta Manera en Este Dispositivo", Toast.LENGTH_LONG).show();
                    return;
                }

                // The id is encrypted and then URL-encoded; if encoding throws, the encrypted text
                // is stored as it is.
                android_id = AppUtils.encryptUtf8Bytes(android_id, getApplicationContext());

                try {
                    android_id = URLEncoder.encode(android_id, "utf-8");
                } catch (Exception e) {

                }

                prefs.setId(android_id);

                // Quick access stores the fixed label Acceso Rapido as both email and name and
                // marks the session logged in before MainActivity opens.
                prefs.setEmail("Acceso Rapido");

                prefs.setName("Acceso Rapido");

                prefs.setLoggedIn(true);

                Intent i = new Intent(Login_Activity.this, MainActivity.class);

                i.putExtra("TextoPublicidad", adText);
                i.putExtra("UrlImagenPublicidad", adImageUrl);
                i.putExtra("LinkPublicidad", adLink);

                i.putExtra("mostraranunciop", showPhoneAd);
                i.putExtra("mostraranuncionu", showUserAd);
                // This activity is not finished here, so nothing removes it when MainActivity
                // starts.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        legalLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Fills the shared description view with the legal notice and shows the overlay
                // with animation; the about label reuses the same overlay with other text.
                descriptionLabel.setText("TV PATO2 sólo muestra contenidos o enlaces audiovisuales ubicados en servidores de terceros, proveídos o transmitidos por terceros, no alojamos ni trasmitimos ningún canal, solo les compartimos los enlaces que los usuarios ingresan a TV PATO2.\r\n\r\nNuestro buscador simplemente rescata, clasifica y finalmente ENLAZA, los videos de los servidores de streaming públicos cuyo contenido pueda ser de interés para los usuarios de TV PATO2.\r\nEn esta app se podrá acceder a contenidos publicados y alojados en otros servidores. El único material que existe en la web procede de enlaces públicos a dicho contenido, facilitando únicamente la copia privada. Los propietarios de dichos servidores son plenamente responsables de los contenidos que publiquen y de los archivos que alojen.\r\n\r\nPor todo ello, TV PATO2 no aprueba, ni hace suyos los productos, servicios, contenidos, información, datos, opiniones, archivos y cualquier clase de material existente en servidores de terceros y no controla ni se hace responsable de la calidad, licitud, fiabilidad y utilidad de la información, contenidos y servicios existentes en dichos servidores.\r\n\r\nEn caso de encontrar material que infrinja la ley o los derechos de autor póngase en contacto con Justin.tv, Ucaster, Janjua.tv, Livestream.com, Ustream.tv, Liveflash.tv, Mips.tv, Castalba.tv, Iblups.com o el servidor que corresponda, para su retirada inmediata.\r\n\r\nAverigue bien en que sitio web están realmente alojados los archivos, o contenido audiovisual; antes de culparnos de infringir derechos de autor.\r\n");

                AppUtils.setViewVisibilityAnimated(noticeLayout, View.VISIBLE);
            }
        });

        aboutLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                descriptionLabel.setText("Tv Pato2 nos permite compartir decenas de canales de forma online y gratuita. Todos ellos clasificados por categorías: Peliculas, entretenimiento, infantil, cine, deportes,  series, Documentales, noticias, y adultos. También podemos usar el buscador para encontrar rápidamente cualquier canal.");
                AppUtils.setViewVisibilityAnimated(noticeLayout, View.VISIBLE);
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The accept button is the overlay's only close control besides back.
                AppUtils.setViewVisibilityAnimated(noticeLayout, View.GONE);
            }
        });

        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
    }

    /**
     * Requests the signed-in user's profile asynchronously with the login's access token; all
     * storing and navigation happen later in the callback.
     */
    protected void handleLoginResult(LoginResult loginResult) {

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),

                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // Logged-in is set before any parsing, so it ends up true on both the
                        // success path and the fallback path.
                        prefs.setLoggedIn(true);
                        // A failed request hands no object: it takes the fallback below, as an
                        // answer without fields does.
                        if (object == null)
                            object = new JSONObject();
                        try {

                            // Fields are read in the order id, email, name, and getString throws
                            // on the first one missing. For example, a response with id and name
                            // but no email stores the new id, then jumps to the fallback, where
                            // email gets a placeholder only if getEmail returns null.
                            String android_id = AppUtils.encryptUtf8Bytes(object.getString("id").toString(), getApplicationContext());

                            try {
                                android_id = URLEncoder.encode(android_id, "utf-8");
                            } catch (Exception e) {

                            }

                            prefs.setId(android_id);

                            prefs.setEmail(object.getString("email").toString());

                            prefs.setName(object.getString("name").toString());

                            Intent i = new Intent(Login_Activity.this, MainActivity.class);

                            i.putExtra("TextoPublicidad", adText);
                            i.putExtra("UrlImagenPublicidad", adImageUrl);
                            i.putExtra("LinkPublicidad", adLink);

                            i.putExtra("mostraranunciop", showPhoneAd);
                            i.putExtra("mostraranuncionu", showUserAd);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } catch (JSONException e) {
                            //manejar el error

                            String android_id = AppUtils.encryptUtf8Bytes("2", getApplicationContext());
                            try {
                                android_id = URLEncoder.encode(android_id, "utf-8");
                            } catch (Exception e2) {

                            }

                            // Each placeholder is written only when its getter returns null; the
                            // fallback id is the encrypted, URL-encoded text of "2".
                            if (prefs.getId() == null)
                                prefs.setId(android_id);
                            if (prefs.getEmail() == null)
                                prefs.setEmail("Sin Identificar");
                            if (prefs.getName() == null)
                                prefs.setName("Sin Identificar");

                            // The fallback opens MainActivity with the same ad extras and flag as
                            // the success path.
                            Intent i = new Intent(Login_Activity.this, MainActivity.class);

                            i.putExtra("TextoPublicidad", adText);
                            i.putExtra("UrlImagenPublicidad", adImageUrl);
                            i.putExtra("LinkPublicidad", adLink);

                            i.putExtra("mostraranunciop", showPhoneAd);
                            i.putExtra("mostraranuncionu", showUserAd);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }
                });

        Bundle parameters = new Bundle();

        // Asks for id, name, email and a 120 by 120 picture; the callback reads only id, email and
        // name.
        parameters.putString("fields", "id,name,email,picture.width(120).height(120)");

        request.setParameters(parameters);

        // Returns at once; onCompleted runs later, when the response arrives.
        request.executeAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook app-event logging is activated here and deactivated in onPause, so the two stay
        // paired across the activity's visible life.
        AppEventsLogger.activateApp(Login_Activity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible notice overlay, and leaves the screen only when the overlay
        // is already hidden.
        if (noticeLayout.getVisibility() == View.VISIBLE)
            AppUtils.setViewVisibilityAnimated(noticeLayout, View.GONE);
        else super.onBackPressed();
    }
}
