/*
 * Shows the launch screen, picks a services base URL, loads the remote app configuration, and then
 * opens the main screen, the login screen or an update panel. Unless an interceptor is detected, a
 * background thread waits two seconds and reads server URLs from the Firebase "Conexiones" node.
 * One of them is picked at random and stored in Preferences, and loadConfig then posts to the URL
 * that ApiUrls builds. A repeating timer, a Firebase failure or an empty list calls useFallbackUrl
 * instead, and the serverChosen flag lets only the first of these paths reach loadConfig. The
 * config reply fills Preferences and AdIds, starts MobileAds and chooses the next screen, while
 * the update panel's buttons open the APK link in a browser or download, check and install it.
 */
package com.valnovia.valnovia.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.patoplayer.patoplayer.R;
import com.valnovia.valnovia.MainActivity;
import com.valnovia.valnovia.Utilidades.AdIds;
import com.valnovia.valnovia.Utilidades.ApiUrls;
import com.valnovia.valnovia.Utilidades.AppUtils;
import com.valnovia.valnovia.Utilidades.Preferences;
import com.valnovia.valnovia.Utilidades.ServerHelper;
import com.valnovia.valnovia.model.AppConfig;
import com.valnovia.valnovia.model.ServerEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Splash_Activity extends Activity {

    /**
     * Buttons of the update panel: download and install the APK, open its link in a browser, and
     * send a test request.
     */
    Button acceptDownloadButton, consultButton, downloadOnlyButton;
    RelativeLayout vpnLayout, versionInfoLayout, loadingLayout;
    TextView versionText, loadingText;

    /**
     * APK link taken from the config reply. It stays empty until a reply sets it, and both the
     * link button and DownloadTask read it.
     */
    String downloadUrl = "";
   /**
    * Ad values filled by loadConfig and passed as extras to the next screen. If no config arrives,
    * the values forwarded are the defaults: empty strings, showAdStart 1 and showAdNext 0.
    */
   String imageUrl="";
/**
 * Folder that installApk reads the update from. It is the same path DownloadTask writes to, built
 * once when the class loads.
 */
private static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
   String adText="";
   String adLink="";
   int showAdStart=1;
int showAdNext=0;

    ProgressDialog progressDialog;

    /**
     * Preferences store shared by every step of the splash flow. Config values, the token and
     * session fields are written here.
     */
    Preferences settings;
    private final int defaultState=1;
    private static String TAG = "Splash_Activity";
    /**
     * Counts config attempts that failed or returned "null". The success and error listeners share
     * it, so mixed failures add up toward the same limit.
     */
    int retryCount=0;
    // Set once a services url is chosen, so that a late Firebase reply or fallback loads no second config.
    boolean serverChosen=false;

    /**
     * Fallback timer scheduled in onCreate. loadConfig cancels it.
     */
    Timer timer;

    /**
     * One Volley queue used for both the config request and the test request.
     */
    RequestQueue requestQueue;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        versionInfoLayout = (RelativeLayout) findViewById(R.id.lytInformacionVercion);
        acceptDownloadButton = (Button) findViewById(R.id.btnAceptarDescarga);
        consultButton = (Button) findViewById(R.id.btnConsultar);
        downloadOnlyButton = (Button) findViewById(R.id.btnSoloDescargar);
        vpnLayout= (RelativeLayout) findViewById(R.id.lytVpnActivada);
        versionText= (TextView) findViewById(R.id.txtVersionOficial);
        loadingLayout=(RelativeLayout) findViewById(R.id.lytCargando);
        loadingText=(TextView) findViewById(R.id.txtTextoCargando);

        // Shows the version label held statically in AdIds.
        versionText.setText("Versión:"+ AdIds.versionLabel);

        settings = new Preferences(getApplicationContext());

        requestQueue = Volley.newRequestQueue(this);


        // Daily reset. When the stored day of month differs from today, the click counter goes
        // back to 0 and today is stored. Because only the day of month is compared, a stored 5
        // from one month and 5 in the next month cause no reset. Errors are ignored so the splash
        // goes on.
        try {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (settings.getDay() != currentDay) {
                settings.getShowAds();
                settings.setDay(currentDay);
                settings.setClick(0);
            }
        } catch (Exception err0) {
        }


        // When an interceptor is detected, only the notice layout is shown. No server lookup
        // starts, and the fallback timer below is not scheduled.
        boolean intercepted = AppUtils.hasTrafficInterceptor(true,this.getApplicationContext());
        if(intercepted)
        {
            vpnLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // The two-second sleep keeps the splash visible before the Firebase lookup starts. An
            // interrupt or other exception skips the lookup, and in that case only the timer can
            // choose a URL.
            Thread myThread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);

                        fetchServerUrl();
                    } catch (Exception ex) {

                    }
                }
            };
            myThread.start();
        }




        // Without write permission, the request uses code 1, and onRequestPermissionsResult starts
        // the download once permission is granted. With permission already held, the download
        // starts at once.
        acceptDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(Splash_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Splash_Activity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
                else
                {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.execute();
                }
            }
        });

        // Opens whatever downloadUrl holds at the moment of the click.
        downloadOnlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openUrl(downloadUrl);
            }
        });

        consultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                consultServer();
            }
        });

        // Subscribes to the "news" topic and stores the current instance token in Preferences.
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        String msg = this.getString(R.string.msg_subscribed);
        String token=FirebaseInstanceId.getInstance().getToken();

        settings.setToken(token);
        // First run after 10 s and then every 10 s, on the UI thread. Once serverChosen is set,
        // each run returns at once, and loadConfig cancels the timer for good.
        timer = new Timer();
        if (!intercepted)
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        useFallbackUrl();
                    }
                });
            }
        }, 10000, 10000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 matches the request in the download button. An empty grantResults, as when the
        // dialog is dismissed, counts as denial and shows the toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute();
            } else {

                Toast.makeText(getApplicationContext(), "Se Necesitan Permisos de Escritura Para Actualizar Versión", Toast.LENGTH_LONG).show();

            }
        }
    }

        /**
         * Cancels the fallback timer and posts to the URL that ApiUrls.buildUrl makes from the app
         * version code, config type 8 and the stored user id. It then applies the first config
         * entry or retries. Each retry calls this method again, so it runs on every attempt.
         */
        private void loadConfig() {

            // Stops further fallback runs once a URL is in use. Calling cancel again on later
            // retries has no effect.
            timer.cancel();
            int userId = settings.getUserId();

            int versionCode= AdIds.versionCode;
            int configType = 8;

            ApiUrls urls = new ApiUrls(this.getApplicationContext());
            String url = urls.buildUrl(versionCode,configType,userId);

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // A literal "null" body is retried as a failed request is, counted in
                            // retryCount, and then moves on to the next screen.
                            if(!response.equals("null")) {

                                // The raw body goes through AppUtils.encryptWithDefaultKey, and
                                // the result is what parseAppConfig reads.
                                String toParse = AppUtils.encryptWithDefaultKey(response);

                                // This local list shadows the Preferences field, which is why the
                                // field is reached below as Splash_Activity.this.settings.
                                List<AppConfig> settings = AppUtils.parseAppConfig(toParse);

                                // A null or empty list skips every update and goes straight to the
                                // loading screen with the values already stored.
                                if (settings != null && settings.size() > 0) {
                                    String packageName = getPackageName();

                                    Splash_Activity.this.settings.setItrPlayer(settings.get(0).getItrPlayer());

                                    Splash_Activity.this.settings.setItrCategoryBlock(settings.get(0).getItrCategoryBlock());

                                    Splash_Activity.this.settings.setItrMain(settings.get(0).getItrMain());

                                    Splash_Activity.this.settings.setItrSeries(settings.get(0).getItrSeries());

                                    Splash_Activity.this.settings.setBannerLoginId(settings.get(0).getBannerLoginId());

                                    Splash_Activity.this.settings.setBannerChannelsId(settings.get(0).getBannerChannelsId());

                                    Splash_Activity.this.settings.setBannerMainId(settings.get(0).getBannerMainId());

                                    Splash_Activity.this.settings.setBannerSeries(settings.get(0).getBannerSeries());

                                    Splash_Activity.this.settings.setPid(settings.get(0).getBlCuatro());

                                    Splash_Activity.this.settings.setAdMobId(settings.get(0).getAdMobId());

                                    Splash_Activity.this.settings.setBlUno(settings.get(0).getBlUno());

                                    Splash_Activity.this.settings.setBlDos(settings.get(0).getBlDos());

                                    Splash_Activity.this.settings.setBlTres(settings.get(0).getBlTres());

                                    Splash_Activity.this.settings.setAppName(settings.get(0).getAppName());

                                    // Replaces the stored services URL with the one in the config,
                                    // so later requests use it instead of the Firebase or fallback
                                    // choice.
                                    Splash_Activity.this.settings.setServicesUrl(settings.get(0).getServerUrl());

                                    Splash_Activity.this.settings.setPpi(settings.get(0).getPpi());

                                    // The text before "]]" is the ad text and the part after it is
                                    // the image URL. Without the separator there is no image.
                                    String[] adParts=settings.get(0).getAdContent().split("]]");
                                    // For "Promo]]banner.png", adText is "Promo" and imageUrl is
                                    // "banner.png". For "Promo]]", split drops the trailing empty
                                    // part, so imageUrl is "". For "a]]b]]c", imageUrl is "b" and
                                    // "c" is ignored.
                                    adText=adParts[0];
                                    imageUrl=adParts.length>1 ? adParts[1] : "";
                                    adLink=settings.get(0).getAdLink();
                                    showAdStart=settings.get(0).getShowAdStart();
                                    showAdNext=settings.get(0).getShowAdNext();

                                    // Static AdIds fields, so other screens read these values
                                    // without going through Preferences.
                                    AdIds.cachedValueTwo =settings.get(0).getCachedValueTwo();
                                    AdIds.cachedValueThree =settings.get(0).getCachedValueThree();
                                    AdIds.loadingMessage =settings.get(0).getLoadingMessage();


                                    loadingText.setText(AdIds.loadingMessage);


                                    // Initializes the ads SDK with the AdMob id from this config.
                                    MobileAds.initialize(getApplicationContext(), settings.get(0).getAdMobId());

                                    // Info is shown when the config's showAdNext differs from the
                                    // stored show-ads value and showAdStart is non-zero. For
                                    // example, showAdStart 1, showAdNext 2 and a stored 1 give
                                    // true, while showAdStart 0 always gives false.
                                    if(showAdNext!=Splash_Activity.this.settings.getShowAds() && showAdStart!=0) {
                                        Splash_Activity.this.settings.setShowInfo(true);
                                    }
                                    else
                                        Splash_Activity.this.settings.setShowInfo(false);


                                    // A remote version code different from AdIds.versionCode forces
                                    // the update panel and clears the stored session.
                                    if (settings.get(0).getVersionCode() != AdIds.versionCode) {
                                        //must update
                                        clearSession();
                                        // The install button stays visible in this branch, so the
                                        // user can download and install or open the link.
                                        downloadUrl = settings.get(0).getApkUrl();
                                        AppUtils.setViewVisibilityAnimated(versionInfoLayout, View.VISIBLE);
                                    } else {

                                        // Same version code but a different package name in the
                                        // config: the session is cleared and the panel opens with
                                        // only the link and test buttons.
                                        if (packageName.equals(settings.get(0).getPackageName())) {

                                            showLoadingThenNavigate();


                                        } else {

                                            clearSession();
                                            acceptDownloadButton.setVisibility(View.GONE);
                                            downloadUrl = settings.get(0).getApkUrl();
                                            AppUtils.setViewVisibilityAnimated(versionInfoLayout, View.VISIBLE);


                                        }

                                    }
                                } else {

                                    showLoadingThenNavigate();
                                }

                            }
                            else if(retryCount++<=5)
                            {
                                loadConfig();
                            }
                            else
                            {
                                showLoadingThenNavigate();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a network or HTTP error, the request is repeated while the shared count
                    // allows it, and then navigation goes ahead without a config.
                    if(retryCount<=5)
                    {
                        loadConfig();
                    }
                    else
                    {
                        showLoadingThenNavigate();
                    }
                    retryCount++;


                }
            });

            // 30 s timeout, one Volley retry and backoff multiplier 1, so the retry's timeout
            // grows to 30 s + 30 s = 60 s before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

            requestQueue.add(request);



    }

    /**
     * Attaches a persistent listener to the "Conexiones" node ordered by "url". The first delivery
     * either stores a random URL or falls back, and both set serverChosen, so any later change to
     * the node returns right away. Each child is expected to have a "url" value.
     */
    private void fetchServerUrl() {

        try {
            // Filled only during the first delivery, since later deliveries return before the
            // loop.
            final List<ServerEntry> servers = new ArrayList<ServerEntry>();


            FirebaseDatabase.getInstance()
                    .getReference("Conexiones")
                    .orderByChild("url")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (serverChosen)
                                return;

                            for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                                String url = noteDataSnapshot.child("url").getValue().toString();
                                servers.add(new ServerEntry(url));

                            }

                            if (servers.size() > 0) {
                                serverChosen = true;

                                Random rand = new Random();
                                // This picks each index from 0 to size - 1 with the same chance.
                                int random = rand.nextInt(servers.size());

                                // The chosen URL must be stored before loadConfig, because ApiUrls
                                // builds the request URL from the stored value.
                                settings.setServicesUrl(servers.get(random).getUrl());
                                loadConfig();

                            } else
                                useFallbackUrl();

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                            // A cancelled or denied read falls back to the built-in address.
                            useFallbackUrl();
                        }
                    });
        }
        catch (Exception e) {
            // Any exception while attaching the listener also leads to the fallback.
            useFallbackUrl();
        }
    }

    /**
     * Stores a built-in services URL and loads the config, unless a URL has already been chosen.
     * The timer, the Firebase listener and the catch block all call this, and the guard makes only
     * the first call count.
     */
    private void useFallbackUrl()
    {
        if (serverChosen)
            return;
        serverChosen = true;
        Random randomIT=new Random();
        // nextInt(2) gives 0 or 1, so randomInt is 1 or 2 and chooses the branch.
        int randomInt = randomIT.nextInt(2) + 1;

        String url = "";
        if(randomInt == 1)
            url = AppUtils.encryptWithDefaultKey("Ptdx3/g8ylgBkIGI/WnldWJRmWnYHMNMGgXuItRgnks=");
        else
            url = AppUtils.encryptWithDefaultKey("Ptdx3/g8ylgBkIGI/WnldWJRmWnYHMNMGgXuItRgnks=");

        settings.setServicesUrl(url);
        loadConfig();
    }


    /**
     * Sends a test POST to a fixed channel URL after ServerHelper.init and shows the decrypted
     * reply in a toast. Errors are ignored, so a failed request shows nothing.
     */
    private void consultServer() {

        ServerHelper.init();

        ApiUrls urls = new ApiUrls(this.getApplicationContext());
        String url = "http://channels.example/Canal/ConsultarCanalPrueba?id=12";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String data = AppUtils.decrypt(response, getApplicationContext());

                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })

        ;


        requestQueue.add(request);



    }

    private void openNextScreen() {




            // A stored name means a session exists, so the user goes to MainActivity. Otherwise
            // the session fields are reset and the login screen opens. Both routes pass the same
            // five ad extras under the same keys.
            if(settings.getName()!=null ) {
                Intent intent=
                        new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("TextoPublicidad",adText);
                intent.putExtra("UrlImagenPublicidad",imageUrl);
                intent.putExtra("LinkPublicidad",adLink);
                intent.putExtra("mostraranunciop",showAdStart);
                intent.putExtra("mostraranuncionu",showAdNext);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                // finish takes the splash out of the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
            else
            {
                settings.setName(null);
                settings.setUserId(0);
                settings.setId(null);
                Intent intent=
                        new Intent(getApplicationContext(), Login_Activity.class);
                intent.putExtra("TextoPublicidad",adText);
                intent.putExtra("UrlImagenPublicidad",imageUrl);
                intent.putExtra("LinkPublicidad",adLink);
                intent.putExtra("mostraranunciop",showAdStart);
                intent.putExtra("mostraranuncionu",showAdNext);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();
            }

    }

    /**
     * Shows the loading layout, waits three seconds on a new thread, and then navigates. An
     * interrupted sleep navigates at once instead of stopping.
     */
    private void showLoadingThenNavigate() {

        loadingLayout.setVisibility(View.VISIBLE);

        Thread myThread = new Thread() {
            @Override
            public void run() {
                try {

                    sleep(3000);
                    openNextScreen();

                } catch (Exception ex) {
                    openNextScreen();
                }
            }
        };
        myThread.start();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Clears name, user id and id, so the next navigation goes to the login screen. loadConfig
     * calls it before showing the update panel.
     */
    public void clearSession()
    {
        new Preferences(getApplicationContext());

        settings.setName(null);
        settings.setUserId(0);
        settings.setId(null);
    }

    private void openUrl(String url)
    {
        // With ACTION_VIEW, the link opens in whichever app handles its scheme.
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Downloads the APK at downloadUrl into the Download folder, checks its signatures against the
     * installed app and starts the installer. It takes no parameters and reads downloadUrl and
     * progressDialog from the activity.
     */
    class DownloadTask extends AsyncTask<String, Integer, Boolean> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled by Back or by touches outside it, so it stays until
            // onPostExecute dismisses it. It is indeterminate until the first progress value.
            progressDialog = new ProgressDialog(Splash_Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog to a determinate bar from 0 to 100.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
            String msg = "";
            // Any value above 99 switches to the finishing message.
            if (progress[0] > 99) {
                msg = "Finalizando... ";
            } else {
                msg = "Descargando... " + progress[0] + "%";
            }
            progressDialog.setMessage(msg);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismissed before the toast whatever the result, so the screen becomes usable again.
            progressDialog.dismiss();
            if (result) {
                Toast.makeText(getApplicationContext(), "Descargada Correctamente, Favor de Actualizar", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Error al Actualizar", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Writes to Download/updatetvpato.apk, the same file that installApk later reads
                // through downloadDir.
                String PATH = Environment.getExternalStorageDirectory() + "/Download/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, "updatetvpato.apk");
                // Removes an earlier copy so the new download starts from an empty file.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                int total = 0;
                // The content length the server gives, else 17 MB.
                int SIZE = urlConnection.getContentLength() > 0 ? urlConnection.getContentLength() : 1024 * 1024 * 17;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1; //total = total + len1
                    // Progress is measured against SIZE, in long arithmetic so large files do not
                    // overflow. For example, 8,912,896 of 17,825,792 bytes gives 50.
                    publishProgress((int) ((total * 100L) / SIZE));
                }
                fos.close();
                is.close();

                // The installer starts only when the downloaded archive is signed like the
                // installed app. Otherwise the file is deleted and the task reports failure.
                if (hasSameSignature(outputFile)) {
                    installApk(PATH, outputFile);
                    flag = true;
                } else {
                    outputFile.delete();
                    flag = false;
                }
            } catch (Exception e) {
                // Any exception while connecting, reading or writing makes the task return false,
                // which shows the error toast.
                Log.e(TAG, "Error al Actualizar: " + e.getMessage());
                flag = false;
            }

            return flag;
        }

    }

    /**
     * Compares the signature sets of the downloaded archive and of the installed package. Order
     * does not matter, because both are turned into sets. A missing archive, missing or empty
     * signatures, or any exception gives false.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the update file. Both parameters are ignored, and the path
     * comes from downloadDir.
     */
    void installApk(String path, File file) {

        File rutaApk = new File(downloadDir + "updatetvpato.apk");


        if (rutaApk.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.patoplayer.patoplayer", rutaApk);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // Lets the installer read the content Uri, which it could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(rutaApk), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } else {
            // Shown when the file is no longer at the expected path, for example after a delete.
            Toast.makeText(getApplicationContext(), "Archivo no encontrado", Toast.LENGTH_SHORT).show();
        }
    }


}
