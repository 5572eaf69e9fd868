/*
 * Runs the main channel-browsing screen: a navigation drawer listing categories, a list and a grid
 * that show the same channel data, and overlay panels for a category password, a password change,
 * a contact form, a promotional notice and two warnings. onCreate reads promo extras, wires the
 * listeners and starts interstitial polling. When AppUtils reports no traffic interceptor, it
 * posts a version ping whose reply or failure leads to loadCategories, which in turn loads the
 * channels of the first category not marked selected. Each network method builds its own Volley
 * queue, and its callbacks write shared fields such as channels, categories, errorCount and
 * selectedPosition, then set fresh adapters on the drawer, list and grid. returnFlag links
 * screens: it is set before leaving for another screen so onRestart reloads the categories on
 * return, and it also tells the password panel whether to open the hidden-categories screen or a
 * single locked category.
 */
package com.valnovia.valnovia

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.facebook.AccessToken
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.patoplayer.patoplayer.R
import com.patoplayer.patoplayer.R.id as ViewIds
import com.valnovia.valnovia.Activity.AyudaActivity
import com.valnovia.valnovia.Activity.CanalesBusquedaActivity
import com.valnovia.valnovia.Activity.CategoriaBloqueadaActivity
import com.valnovia.valnovia.Activity.DonacionNuevaActivity
import com.valnovia.valnovia.Activity.Login_Activity
import com.valnovia.valnovia.Activity.ReproductorDefault
import com.valnovia.valnovia.Activity.SeriesActivity
import com.valnovia.valnovia.Utilidades.AdIds
import com.valnovia.valnovia.Utilidades.ApiUrls
import com.valnovia.valnovia.Utilidades.AppUtils
import com.valnovia.valnovia.Utilidades.DeviceStatusChecker
import com.valnovia.valnovia.Utilidades.Preferences
import com.valnovia.valnovia.adapter.ChannelAdapter
import com.valnovia.valnovia.adapter.ChannelGridAdapter
import com.valnovia.valnovia.model.CategoryItem
import com.valnovia.valnovia.model.ChannelData
import com.valnovia.valnovia.model.Device
import com.valnovia.valnovia.model.DeviceStatus
import com.valnovia.valnovia.player.CachedFragment
import com.valnovia.valnovia.player.CachedListFragment
import com.squareup.picasso.Picasso
import pl.droidsonroids.casty.Casty
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is the item listener for the NavigationView menu through onNavigationItemSelected;
 * the category list inside the drawer uses its own item click listener set in onCreate.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Channels currently bound to the list and grid. setChannels swaps the whole reference in
     * loadChannelsByCategory and loadFavorites, and both views get new adapters right after, so
     * the adapters are rebuilt whenever the list is replaced. Click handlers index this list by
     * adapter position.
     */
    private var channels = arrayListOf<ChannelData>()
    /**
     * Devices parsed from the checkDevices reply; each one is status-checked on its own background
     * thread.
     */
    private var devices = arrayListOf<Device>()
    /**
     * Entries of the drawer menu. When hasFixedEntries holds, the first four are the fixed actions
     * (password, hidden categories, players, favourites) and server categories start at position
     * 4; otherwise server categories start at 0.
     */
    private var categories = arrayListOf<CategoryItem>()
    /**
     * Read instead of channels by the list and grid click handlers while showingFavorites is true.
     */
    private var favoriteChannels = arrayListOf<ChannelData>()
    /**
     * Index into the server category list from the last loadCategories reply, not into the drawer
     * list, of the first category whose selected flag is false; -1 means no such category, and
     * then no channels are loaded.
     */
    private var selectedPosition = -1
    /**
     * Category that the password accept button loads when returnFlag is 0. The drawer handler sets
     * it to the tapped category, and loadCategories sets it to the first server category.
     */
    private var categoryId = 0
    /**
     * 1 means another screen was opened or the hidden-categories flow is under way; 0 means the
     * password panel guards a single category. onRestart reloads categories when it is 1 and then
     * resets it to 0.
     */
    private var returnFlag = 0
    private var selectionFlag = 0
    /**
     * Consecutive failure count shared by loadCategories and loadChannelsByCategory. Each failure
     * adds one; the third failure resets it to 0, hides the loading panel and shows a toast
     * instead of retrying. A success in either method, or the update menu item, sets it back to 0.
     */
    private var errorCount = 0
    private var showingFavorites = false
    /**
     * Counts drawer taps on server categories while the VPN panel is hidden. On the third tap it
     * returns to 0, and if the stored show-ads flag is 1 and the user is not premium, a fresh
     * interstitial is loaded and polled for: taps 1 and 2 only reload the banner, while tap 3 also
     * triggers the interstitial.
     */
    private var adActionCounter = 0
    /**
     * From the "mostraranunciop" extra: 1 opens promoLink with any app that handles ACTION_VIEW, 2
     * sends it to the Play Store package, and other values open nothing.
     */
    private var promoType = 0
    /**
     * Target of the promo button; when it is empty the button is removed from the layout.
     */
    private var promoLink = ""
    /**
     * Image shown in the promo panel; an empty value skips loading.
     */
    private var promoImageUrl = ""
    private var promoText = ""
    /**
     * Value from the "mostraranuncionu" extra, handed to Preferences.setShowAds through getAdCount
     * when the user dismisses or follows the promo. It stays 0 when the extras are absent or an
     * earlier cast in the extras block fails.
     */
    private var noSubscriptionAdCount = 0
    /**
     * Assigned by createInterstitialAd right before each loadInterstitialAd call and before any
     * polling timer is scheduled, so showInterstitialAd does not run before it exists.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Polls once per second for a loaded interstitial. A cancelled java.util.Timer cannot take new
     * tasks, so each restart creates a new Timer. It is cancelled after a show, before replacement
     * in the drawer handler, and in onDestroy.
     */
    private lateinit var timer: Timer
    /**
     * Created only on non-television devices; stays null when the check reports a television or
     * Casty.create throws.
     */
    private var castManager: Casty? = null
    /**
     * Header view that loadCategories fills with the stored id using !!, so loadCategories depends
     * on onCreate having assigned it first.
     */
    private var userIdText: TextView? = null
    /**
     * Header button that opens the donation screen. loadCategories relabels it with
     * AdIds.donorLabel for premium users and reads it with !!.
     */
    private var emailButton: android.widget.Button? = null
    /**
     * True only after Casty was created; onCreateOptionsMenu adds the cast route item only then.
     */
    private var castAvailable = false
    /**
     * Lazily created id-to-view map behind findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private val gson = Gson()

    /**
     * Builds the whole screen in one pass, and the order of steps matters. The layout is set
     * before any view lookup, promo extras are read before the promo panel is decided, and
     * listeners are attached before data arrives. The network chain (ping, categories, channels)
     * starts last, after the VPN check, and the dark-mode switch is synced at the very end so
     * applyTheme finds all its views in place.
     */
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {

        // setContentView must precede the first findViewCached call; a lookup before it would
        // return null and the non-null casts below would throw.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = this.findViewCached(ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Any exception from creating Casty just leaves castAvailable false, so the rest of the
        // screen still builds.
        try {
            if (!AppUtils.isTelevision(applicationContext)) {
                castManager = Casty.create(this@MainActivity).withMiniController()
                castAvailable = true
            }
        } catch (ex: Exception) {
            castAvailable = false
        }

        (findViewCached(ViewIds.lytTituloMensajeGeneral) as TextView).text = AdIds.generalMessageTitle

        // One Preferences object is captured by the listeners below; they read the stored values
        // at click time, not at creation.
        val oPreference = Preferences(applicationContext)

        // Each extra is cast with as to a non-null type, so a missing key or a wrong type throws
        // at that line and the catch skips the rest of the block. For example, with no
        // "LinkPublicidad" extra, promoText and promoImageUrl are set, but promoLink, promoType
        // and noSubscriptionAdCount keep their defaults and the promo views are not filled.
        try {
            val iin = intent
            val bundle = iin.extras

            if (bundle != null) {
                promoText = bundle.get("TextoPublicidad") as String
                promoImageUrl = bundle.get("UrlImagenPublicidad") as String
                promoLink = bundle.get("LinkPublicidad") as String
                promoType = bundle.get("mostraranunciop") as Int
                noSubscriptionAdCount = bundle.get("mostraranuncionu") as Int

                // The panel text and image are filled only while the stored show-info flag is on;
                // once the user accepts or follows the promo, that flag is turned off.
                if (oPreference.getShowInfo()) {
                    val textView = findViewCached(ViewIds.txtInformacionBP) as TextView
                    textView.text = promoText

                    // Picasso loads the image asynchronously, resized to 300 by 300 and
                    // centre-cropped; the placeholder shows while loading and lanchuer shows on
                    // failure. Exceptions from building the request are ignored.
                    if (promoImageUrl != "") {
                        try {
                            val imageView = findViewCached(ViewIds.imgBanL) as ImageView
                            Picasso
                                .with(applicationContext)
                                .load(promoImageUrl)
                                .resize(300, 300)
                                .centerCrop()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.lanchuer)
                                .into(imageView)
                        } catch (ex: Exception) {

                        }
                    }

                    // Without a link the promo button would have nothing to open, so it is removed
                    // from the layout.
                    if (promoLink == "") {
                        val imageButton = findViewCached(ViewIds.btnVerPublicidadPropia) as Button
                        imageButton.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {

        }

        val channelsView = findViewCached(ViewIds.lstcanales) as ListView
        channelsView.isFocusableInTouchMode = true

        // Both floating buttons open the same contact panel; it closes through the cancel button
        // or after a successful send.
        val addFab = findViewCached(ViewIds.fab) as FloatingActionButton
        addFab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val panel = findViewCached(ViewIds.lytAgregarCanal) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(panel, View.VISIBLE)
            }
        })

        val contactFab = findViewCached(ViewIds.fabContacto) as FloatingActionButton
        contactFab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val panel = findViewCached(ViewIds.lytAgregarCanal) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(panel, View.VISIBLE)
            }
        })

        // Compares the typed text with the stored category password. On a match, returnFlag 1
        // opens the hidden-categories screen, 0 loads the channels of categoryId, and the panel
        // then closes. An empty stored password matches empty input, so with no password set an
        // empty field passes the check, while non-empty input gives the "no password configured"
        // toast. The field is cleared in every case.
        val acceptPasswordBtn = findViewCached(ViewIds.btnAceptarcontrasena) as TextView
        acceptPasswordBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val categoryPassword = oPreference.getPassword()
                val passwordInput = findViewCached(ViewIds.txtContrasenaCategoria) as EditText

                if (categoryPassword.equals(passwordInput.text.toString())) {
                    if (getReturnFlag() == 1) {
                        val blockedIntent = Intent(applicationContext, CategoriaBloqueadaActivity::class.java)
                        // Starting an activity through the application context needs
                        // FLAG_ACTIVITY_NEW_TASK; the platform rejects the start without it.
                        blockedIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        applicationContext.startActivity(blockedIntent)
                    } else {
                        loadChannelsByCategory(getCategoryId())
                    }

                    val passwordPanel = findViewCached(ViewIds.lytContrasenaCategoria) as RelativeLayout
                    AppUtils.setViewVisibilityAnimated(passwordPanel, View.GONE)
                } else if (oPreference.getPassword().equals("")) {
                    Toast.makeText(applicationContext, "Aun no cuenta con una contraseña configurada", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext, "La contraseña es incorrecta", Toast.LENGTH_SHORT).show()
                }

                (findViewCached(ViewIds.txtContrasenaCategoria) as EditText).setText("")
            }
        })

        // Checks run in order and stop at the first failure. The old password must equal the
        // stored one, the new and confirm fields must be non-empty, and the two must match. When
        // no password is stored, drawer position 0 hides the old field, and its empty text equals
        // the stored empty string, so the first check passes. The fields are cleared only after
        // changePassword succeeds.
        val acceptChangeBtn = findViewCached(ViewIds.btnAceptarCambio) as TextView
        acceptChangeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val categoryPassword = oPreference.getPassword()
                val oldPasswordInput = findViewCached(ViewIds.txtContrasenaAnterior) as EditText

                if (categoryPassword != oldPasswordInput.text.toString()) {
                    (findViewCached(ViewIds.txtContrasenaAnterior) as EditText).error = "Contraseña Incorrecta"
                    return
                }

                val newPasswordInput = findViewCached(ViewIds.txtContrasenaNueva) as EditText
                if (newPasswordInput.text.toString() == "") {
                    (findViewCached(ViewIds.txtContrasenaNueva) as EditText).error = "Ingresar Contraseña"
                    return
                }

                val confirmPasswordInput = findViewCached(ViewIds.txtConfirmarContrasena) as EditText
                if (confirmPasswordInput.text.toString() == "") {
                    (findViewCached(ViewIds.txtConfirmarContrasena) as EditText).error = "Ingresar Contraseña"
                    return
                }

                if ((findViewCached(ViewIds.txtConfirmarContrasena) as EditText).text.toString() ==
                    (findViewCached(ViewIds.txtContrasenaNueva) as EditText).text.toString()
                ) {
                    // changePassword reads the new-password field again for the request and in its
                    // success handler, so the field must keep its text until the reply arrives.
                    changePassword()
                } else {
                    Toast.makeText(applicationContext, "Las contraseñas no coinciden", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Closing discards the typed password so it is not left in the field for the next opening.
        val closePasswordBtn = findViewCached(ViewIds.bntCloseContrasena) as ImageView
        closePasswordBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val panel = findViewCached(ViewIds.lytContrasenaCategoria) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(panel, View.GONE)

                (findViewCached(ViewIds.txtContrasenaCategoria) as EditText).setText("")
            }
        })

        // All three fields of the change panel are emptied on close, matching the clearing after a
        // successful change.
        val closeChangeBtn = findViewCached(ViewIds.btnCloseCambio) as ImageView
        closeChangeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val panel = findViewCached(ViewIds.lytCambiarContrasena) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(panel, View.GONE)

                (findViewCached(ViewIds.txtContrasenaAnterior) as EditText).setText("")
                (findViewCached(ViewIds.txtContrasenaNueva) as EditText).setText("")
                (findViewCached(ViewIds.txtConfirmarContrasena) as EditText).setText("")
            }
        })

        // The promo panel is shown on each creation while the stored show-info flag is on.
        if (oPreference.getShowInfo()) {
            val promoPanel = findViewCached(ViewIds.lytInformacionPublicdad) as RelativeLayout
            AppUtils.setViewVisibilityAnimated(promoPanel, View.VISIBLE)
        }

        // Subject, email and message are trimmed and checked in that order; the first empty one
        // stops the send with a toast. sendChannelRequest reads the fields itself, so nothing is
        // passed to it.
        val sendContactBtn = findViewCached(ViewIds.btnAceptar) as Button
        sendContactBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val name = findViewCached(ViewIds.txtNombreCanalC) as EditText
                var nameText = name.text.toString()
                nameText = nameText.trim()

                if (nameText == "") {
                    Toast.makeText(applicationContext, "Favor de ingresar el asunto", Toast.LENGTH_SHORT).show()
                    return
                }

                val email = findViewCached(ViewIds.txtCmdCanal) as EditText
                var emailText = email.text.toString()
                emailText = emailText.trim()

                if (emailText == "") {
                    Toast.makeText(applicationContext, "Favor de ingresar el correo", Toast.LENGTH_SHORT).show()
                    return
                }

                val message = findViewCached(ViewIds.txtMensaje) as EditText
                var messageText = message.text.toString()
                messageText = messageText.trim()

                if (messageText == "") {
                    Toast.makeText(applicationContext, "Favor de ingresar el mensaje", Toast.LENGTH_SHORT).show()
                    return
                }

                sendChannelRequest()
            }
        })

        // Turning off the stored show-info flag keeps this panel and its text from appearing on
        // later launches; the ad count from the intent extras is saved with it.
        val hideAdBtn = findViewCached(ViewIds.btnAceptarIA) as Button
        hideAdBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val promoPanel = findViewCached(ViewIds.lytInformacionPublicdad) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(promoPanel, View.GONE)

                oPreference.setShowInfo(false)
                oPreference.setShowAds(getAdCount())
            }
        })

        val telegramBtn = findViewCached(ViewIds.btnViaTelegram) as Button
        telegramBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openTelegram()
            }
        })

        // Cancelling only hides the panel; the typed text stays for the next opening.
        val cancelContactBtn = findViewCached(ViewIds.btnCancelar) as Button
        cancelContactBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val panel = findViewCached(ViewIds.lytAgregarCanal) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(panel, View.GONE)
            }
        })

        // Overlay panels swallow clicks so the content below stays untouched
        (findViewCached(ViewIds.lytAgregarCanal) as RelativeLayout).setOnClickListener { }
        (findViewCached(ViewIds.lytContrasenaCategoria) as RelativeLayout).setOnClickListener { }
        (findViewCached(ViewIds.lytCambiarContrasena) as RelativeLayout).setOnClickListener { }
        (findViewCached(ViewIds.lytVpnActivada) as RelativeLayout).setOnClickListener { }
        (findViewCached(ViewIds.lytVersionNoOficial) as RelativeLayout).setOnClickListener { }

        // Following the promo also turns off the show-info flag and saves the ad count before
        // leaving the app. Type 1 lets any app handle the link; type 2 pins the intent to the Play
        // Store package so a store link opens there.
        val verPublicidadBtn = findViewCached(ViewIds.btnVerPublicidadPropia) as Button
        verPublicidadBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                oPreference.setShowInfo(false)
                oPreference.setShowAds(getAdCount())

                if (getPromoType() == 1) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getPromoLink())))
                } else if (getPromoType() == 2) {
                    val storeIntent = Intent(Intent.ACTION_VIEW)
                    storeIntent.data = Uri.parse(getPromoLink())
                    storeIntent.setPackage("com.android.vending")
                    startActivity(storeIntent)
                }
            }
        })

        // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
        val downloadBtn = findViewCached(ViewIds.btnDescargarOfical) as Button
        downloadBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val uri = Uri.parse("https://player.example/")
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(browserIntent)
            }
        })

        // ActionBarDrawerToggle ties the toolbar's navigation icon to the drawer; syncState sets
        // the icon to the drawer's current state.
        val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
        val drawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        // These two views are looked up with findViewById directly, so they are not stored in
        // viewCache.
        val facebookLogoutBtn = findViewById<View>(R.id.btnSalir) as LoginButton
        val logoutBtn = findViewById<View>(R.id.btnSalirAR) as Button

        val versionText = findViewById<View>(R.id.txtVersionMostrar) as TextView
        versionText.text = "Versión:" + AdIds.versionLabel

        // The banner is built in code with the unit id from preferences and added into lytBanner;
        // the drawer click handler reloads this same AdView on category taps.
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = oPreference.getBannerMainId()
        adView.setAdListener(MainActivityAdListener(oPreference))
        adView.loadAd(AdRequest.Builder().build())

        val banner = findViewCached(ViewIds.lytBanner) as android.widget.RelativeLayout
        banner.addView(adView)

        // The user counts as logged in through the SDK only when an id is stored and the SDK also
        // has both a current access token and a current profile.
        val userFbId: String? = oPreference.getId()
        var isFacebookLoggedIn = false

        if (userFbId != null) {
            val accessToken = AccessToken.getCurrentAccessToken()
            val profile = Profile.getCurrentProfile()

            if (accessToken != null && profile != null) {
                isFacebookLoggedIn = true
            }
        }

        // With an SDK login, the SDK logout button is shown, and the interstitial is polled for
        // only when the stored show-ads flag is 1 and the user is not premium. Otherwise the app's
        // own logout button is shown, and not being premium is enough for the interstitial.
        if (isFacebookLoggedIn) {
            facebookLogoutBtn.visibility = View.VISIBLE
            logoutBtn.visibility = View.GONE

            if (oPreference.getShowAds() == 1 && oPreference.getPremium() == 0) {
                mInterstitialAd = createInterstitialAd()
                loadInterstitialAd()

                // The first run is immediate, then one every 1000 ms. TimerTask runs on the
                // timer's own thread, so the check is posted to the UI thread; showInterstitialAd
                // cancels the timer after the ad is shown, which ends the polling.
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { showInterstitialAd() }
                    }
                }, 0, 1000)
            }
        } else {
            facebookLogoutBtn.visibility = View.GONE
            logoutBtn.visibility = View.VISIBLE

            if (oPreference.getPremium() == 0) {
                mInterstitialAd = createInterstitialAd()
                loadInterstitialAd()

                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { showInterstitialAd() }
                    }
                }, 0, 1000)
            }
        }

        // Clears the stored identity, opens the login screen with CLEAR_TOP, NEW_TASK and
        // NO_HISTORY, and finishes this activity so back from the login screen does not come here.
        logoutBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                oPreference.setId(null)
                oPreference.setUserId(0)
                oPreference.setToken(null)
                oPreference.setLoggedIn(false)
                oPreference.setName(null)

                val loginIntent = Intent(applicationContext, Login_Activity::class.java)
                loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                startActivity(loginIntent)
                finish()
            }
        })

        // Without a current SDK token or profile this button does nothing. Otherwise the SDK
        // session is ended first, then the same stored fields are cleared and the login screen is
        // opened as for the other logout.
        facebookLogoutBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val fbAccessToken = AccessToken.getCurrentAccessToken()
                val facebookProfile = Profile.getCurrentProfile()

                if (fbAccessToken == null || facebookProfile == null) {
                    return
                }

                LoginManager.getInstance().logOut()

                oPreference.setId(null)
                oPreference.setUserId(0)
                oPreference.setToken(null)
                oPreference.setLoggedIn(false)
                oPreference.setName(null)

                val loginIntent = Intent(applicationContext, Login_Activity::class.java)
                loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                startActivity(loginIntent)
                finish()
            }
        })

        val navigationView = findViewCached(ViewIds.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)

        // Header 0 holds the name, the donation button, the dark-mode switch, the id text and the
        // photo. loadCategories removes the headers after index 0 but keeps this one.
        val navHeader: View? = navigationView.getHeaderView(0)
        val nameText = navHeader?.findViewById<View>(R.id.txtNombre) as TextView
        emailButton = navHeader?.findViewById<View>(R.id.txtCorreo) as android.widget.Button
        val darkModeSwitch = navHeader?.findViewById<View>(R.id.sDark) as Switch
        userIdText = navHeader?.findViewById<View>(R.id.txtUsuarioID) as TextView
        val profileImage = navHeader?.findViewById<View>(R.id.imgFoto) as ImageView

        nameText.text = oPreference.getName()
        // Default label; loadCategories replaces it with AdIds.donorLabel for premium users.
        emailButton!!.text = "DONAR(QUITAR PUBLICIDAD)"
        // Sets returnFlag so that coming back from the donation screen reloads the categories, and
        // with them the premium label, in onRestart.
        emailButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setReturnFlag(1)
                val donationIntent = Intent(applicationContext, DonacionNuevaActivity::class.java)
                donationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                applicationContext.startActivity(donationIntent)
            }
        })

        // Saves the choice, sets new adapters built from the current lists on the drawer, list and
        // grid, then recolours the containers with applyTheme. It also fires from onCreate when
        // the stored mode is dark, because setting isChecked to true there changes the switch
        // state.
        darkModeSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                oPreference.setDarkMode(isChecked)

                val menuAdapter = MenuListAdapter(this@MainActivity, getCategories())
                val menuListView = findViewCached(ViewIds.lstMenu) as ListView
                menuListView.adapter = menuAdapter

                // The list and grid get adapters over channels, not favoriteChannels.
                val liveAdapter = ChannelAdapter(this@MainActivity, getChannels(), false, false, true)
                val gridAdapter = ChannelGridAdapter(this@MainActivity, getChannels(), false)
                val liveChannelsView = findViewCached(ViewIds.lstcanales) as ListView
                liveChannelsView.adapter = liveAdapter
                val gridChannelsView = findViewCached(ViewIds.grCanales) as GridView
                gridChannelsView.adapter = gridAdapter

                applyTheme()
            }
        })

        // The stored id is URL-decoded and passed through AppUtils.encryptText before it goes into
        // the Graph picture URL; if either step throws, the undecoded stored id is used. The 120
        // by 120 picture is resized to 80 by 80. If building the request throws, the local
        // lanchuer drawable is shown instead.
        try {
            var encodedUserFbId: String? = oPreference.getId()

            try {
                encodedUserFbId = URLDecoder.decode(encodedUserFbId, "utf-8")
                encodedUserFbId = AppUtils.encryptText(encodedUserFbId, applicationContext)
            } catch (ex: java.lang.Exception) {
            }

            Picasso
                .with(applicationContext)
                .load("https://graph.facebook.com/$encodedUserFbId/picture?width=120&height=120")
                .resize(80, 80)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.lanchuer)
                .into(profileImage)
        } catch (ex: Exception) {
            Picasso
                .with(applicationContext)
                .load(R.drawable.lanchuer)
                .resize(80, 80)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.lanchuer)
                .into(profileImage)
        }

        // Clicks on the promo panel are consumed here so they do not reach the views behind it.
        val promoInfoView = findViewCached(ViewIds.lytInformacionPublicdad) as RelativeLayout
        promoInfoView.setOnClickListener { }

        // Handles taps in the drawer category list. Fixed entries map to actions; other entries
        // load or unlock a server category, and that path does nothing while the VPN panel is
        // showing.
        val menuListView = findViewCached(ViewIds.lstMenu) as ListView
        menuListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Any drawer tap leaves favourites mode, so later channel clicks read channels.
                setShowingFavorites(false)

                // Positions 0 to 3 are the fixed entries only where loadCategories added them.
                when (if (hasFixedEntries(oPreference)) position else -1) {
                    // Position 0, "Contraseña": the old-password field is hidden when no password
                    // is stored, so setting a first password asks only for the new one and its
                    // confirmation.
                    0 -> {
                        if (oPreference.getPassword() == "") {
                            val oldPasswordInput = findViewCached(ViewIds.txtContrasenaAnterior) as EditText
                            oldPasswordInput.visibility = View.GONE
                        } else {
                            (findViewCached(ViewIds.txtContrasenaAnterior) as EditText).visibility = View.VISIBLE
                        }

                        val panel = findViewCached(ViewIds.lytCambiarContrasena) as RelativeLayout
                        AppUtils.setViewVisibilityAnimated(panel, View.VISIBLE)

                        val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
                        drawerLayout.closeDrawer(GravityCompat.START)
                    }

                    // Position 1, "Ocultar Categorias": returnFlag 1 makes the password accept
                    // button open the hidden-categories screen; with no password stored, that
                    // screen opens at once.
                    1 -> {
                        setReturnFlag(1)

                        if (oPreference.getPassword() == "") {
                            val blockedIntent = Intent(applicationContext, CategoriaBloqueadaActivity::class.java)
                            blockedIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            applicationContext.startActivity(blockedIntent)
                        } else {
                            val passwordPanel = findViewCached(ViewIds.lytContrasenaCategoria) as RelativeLayout
                            AppUtils.setViewVisibilityAnimated(passwordPanel, View.VISIBLE)

                            val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
                            drawerLayout.closeDrawer(GravityCompat.START)
                        }
                    }

                    // Position 2, "Reproductores": returnFlag 1 makes the return through onRestart
                    // reload the categories.
                    2 -> {
                        setReturnFlag(1)

                        val playerIntent = Intent(applicationContext, ReproductorDefault::class.java)
                        playerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        applicationContext.startActivity(playerIntent)
                    }

                    // Position 3, "Favoritos": loadFavorites puts the favourite channels into
                    // channels, and the toolbar shows this entry's label.
                    3 -> {
                        setSelectionFlag(1)
                        loadFavorites()

                        val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
                        drawerLayout.closeDrawer(GravityCompat.START)

                        val currentToolbar = findViewCached(ViewIds.toolbar) as Toolbar
                        val label = getCategories()[position].category
                        currentToolbar.title = label
                    }

                    else -> {
                        val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
                        if (vpnPanel.visibility == View.GONE) {
                            setAdActionCounter(getAdActionCounter() + 1)
                            setCategoryId(getCategories()[position].categoryId)
                            setSelectionFlag(0)

                            val adRequest = AdRequest.Builder().build()
                            adView.loadAd(adRequest)

                            if (!getCategories()[position].selected) {
                                loadChannelsByCategory(getCategories()[position].categoryId)

                                val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
                                drawerLayout.closeDrawer(GravityCompat.START)
                            } else {
                                // The password now opens this category, not the hidden ones.
                                setReturnFlag(0)
                                val passwordPanel = findViewCached(ViewIds.lytContrasenaCategoria) as RelativeLayout
                                AppUtils.setViewVisibilityAnimated(passwordPanel, View.VISIBLE)

                                val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
                                drawerLayout.closeDrawer(GravityCompat.START)
                            }

                            val currentToolbar = findViewCached(ViewIds.toolbar) as Toolbar
                            val label = getCategories()[position].category
                            currentToolbar.title = label

                            // On the third qualifying tap the counter restarts at 0, and for users
                            // with show-ads on who are not premium, a new interstitial is loaded
                            // and polled for.
                            if (getAdActionCounter() == 3) {
                                setAdActionCounter(0)

                                if (oPreference.getShowAds() == 1 && oPreference.getPremium() == 0) {
                                    mInterstitialAd = createInterstitialAd()
                                    loadInterstitialAd()

                                    // The old Timer is cancelled before its field is overwritten;
                                    // otherwise its thread would keep polling with no reference
                                    // left to stop it.
                                    if (::timer.isInitialized) timer.cancel()
                                    timer = Timer()
                                    timer.schedule(object : TimerTask() {
                                        override fun run() {
                                            runOnUiThread { showInterstitialAd() }
                                        }
                                    }, 0, 1000)
                                }
                            }
                        }
                    }
                }
            }
        })

        // Type 3 entries open SeriesActivity with the entry's fields as extras and return; other
        // entries go to AppUtils.openPlayer. The type check and the extras read channels, while
        // the player branch reads favoriteChannels in favourites mode.
        val channelsList = findViewCached(ViewIds.lstcanales) as ListView
        channelsList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (getChannels()[position].type == 3) {
                    val seriesIntent = Intent(applicationContext, SeriesActivity::class.java)
                    seriesIntent.putExtra("CodCanal", getChannels()[position].channelId)
                    seriesIntent.putExtra("Titulo", getChannels()[position].title)
                    seriesIntent.putExtra("Descripcion", getChannels()[position].summary)
                    seriesIntent.putExtra("UrlCanal", getChannels()[position].channelUrl)
                    seriesIntent.putExtra("CategoriaLiveID", getChannels()[position].categoryId)
                    seriesIntent.putExtra("Tipo", getChannels()[position].type)
                    seriesIntent.putExtra("Logo", getChannels()[position].logo)
                    seriesIntent.putExtra("Numero", getChannels()[position].channelNumber)
                    seriesIntent.putExtra("Ureproductor", getChannels()[position].playerUrl)
                    // "Numero" and "Number" both carry channelNumber.
                    seriesIntent.putExtra("Number", getChannels()[position].channelNumber)
                    seriesIntent.putExtra("Refer", getChannels()[position].refer)
                    seriesIntent.putExtra("Extencion", getChannels()[position].extension)
                    seriesIntent.putExtra("UrlPage", getChannels()[position].pageUrl)
                    seriesIntent.putExtra("Contrasena", getChannels()[position].password)
                    // NEW_TASK is required because the start goes through the application context.
                    seriesIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    applicationContext.startActivity(seriesIntent)
                    return
                }

                if (isShowingFavorites()) {
                    AppUtils.openPlayer(getFavoriteChannels().get(position), applicationContext)
                } else {
                    AppUtils.openPlayer(getChannels().get(position), applicationContext)
                }
            }
        }

        // Same behaviour as the list handler, so switching between list and grid does not change
        // what a tap opens.
        val channelGrid = findViewCached(ViewIds.grCanales) as GridView
        channelGrid.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (getChannels()[position].type == 3) {
                    val seriesIntent = Intent(applicationContext, SeriesActivity::class.java)
                    seriesIntent.putExtra("CodCanal", getChannels()[position].channelId)
                    seriesIntent.putExtra("Titulo", getChannels()[position].title)
                    seriesIntent.putExtra("Descripcion", getChannels()[position].summary)
                    seriesIntent.putExtra("UrlCanal", getChannels()[position].channelUrl)
                    seriesIntent.putExtra("CategoriaLiveID", getChannels()[position].categoryId)
                    seriesIntent.putExtra("Tipo", getChannels()[position].type)
                    seriesIntent.putExtra("Logo", getChannels()[position].logo)
                    seriesIntent.putExtra("Numero", getChannels()[position].channelNumber)
                    seriesIntent.putExtra("Ureproductor", getChannels()[position].playerUrl)
                    seriesIntent.putExtra("Number", getChannels()[position].channelNumber)
                    seriesIntent.putExtra("Refer", getChannels()[position].refer)
                    seriesIntent.putExtra("Extencion", getChannels()[position].extension)
                    seriesIntent.putExtra("UrlPage", getChannels()[position].pageUrl)
                    seriesIntent.putExtra("Contrasena", getChannels()[position].password)
                    seriesIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    applicationContext.startActivity(seriesIntent)
                    return
                }

                if (isShowingFavorites()) {
                    AppUtils.openPlayer(getFavoriteChannels().get(position), applicationContext)
                } else {
                    AppUtils.openPlayer(getChannels().get(position), applicationContext)
                }
            }
        }

        // When a traffic interceptor is detected, only the VPN panel is shown and nothing is
        // fetched. Otherwise the version ping starts the chain that ends in loadCategories, and
        // the device check runs alongside it when the stored login state is 1.
        if (AppUtils.hasTrafficInterceptor(true, applicationContext)) {
            val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
            vpnPanel.visibility = View.VISIBLE
        } else {
            val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
            vpnPanel.visibility = View.GONE

            checkUnofficialVersion()

            if (oPreference.getLoginState() == 1) {
                checkDevices()
            }
        }

        // Setting isChecked fires the switch listener only when the state changes, so applyTheme
        // is also called here; this applies the light colours when the stored mode is light and
        // the switch stays unchecked.
        val isDarkMode: Boolean = oPreference.darkMode
        darkModeSwitch.isChecked = isDarkMode
        applyTheme()
    }

    /**
     * Recolours the drawer list, channel list, grid, overlay panels and form fields from the
     * stored dark-mode flag. Colour resources are read with getString, which lint reports as a
     * ResourceType problem, hence the suppression; the text is then parsed by Color.parseColor.
     */
    @SuppressLint("ResourceType")
    private fun applyTheme() {
        val preference = Preferences(applicationContext)
        val isDarkMode: Boolean = preference.darkMode

        // Both branches set the same views, each to its own colours, so switching modes overwrites
        // everything the other branch set; a view added to one branch needs the matching line in
        // the other.
        if (isDarkMode) {
            (findViewCached(ViewIds.lstMenu) as android.widget.ListView).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.lstcanales) as android.widget.ListView).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.grCanales) as android.widget.GridView).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.lytContrasenaCategoriaf) as android.widget.RelativeLayout).setBackgroundResource(R.drawable.borderfondodark)
            (findViewCached(ViewIds.lytInformacionPublicdadf) as android.widget.LinearLayout).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtInformacionBP) as android.widget.TextView).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.lytAgregarCanalf) as android.widget.RelativeLayout).setBackgroundResource(R.drawable.borderfondodark)
            (findViewCached(ViewIds.lytContrasenaCategoria) as android.widget.RelativeLayout).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.lytCambiarContrasenaf) as android.widget.RelativeLayout).setBackgroundResource(R.drawable.borderfondodark)
            (findViewCached(ViewIds.lytVpnActivadaf) as android.widget.RelativeLayout).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtTienesVpnActivada) as android.widget.TextView).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )

            (findViewCached(ViewIds.txtContrasenaAnterior) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtContrasenaAnterior) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
            (findViewCached(ViewIds.txtContrasenaNueva) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtContrasenaNueva) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
            (findViewCached(ViewIds.txtConfirmarContrasena) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtConfirmarContrasena) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
            (findViewCached(ViewIds.txtContrasenaCategoria) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtContrasenaCategoria) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
            (findViewCached(ViewIds.txtCmdCanal) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtCmdCanal) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
            (findViewCached(ViewIds.txtNombreCanalC) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtNombreCanalC) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
            (findViewCached(ViewIds.txtMensaje) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtMensaje) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hintdark))
            )
        } else {
            (findViewCached(ViewIds.lstMenu) as android.widget.ListView).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.lstcanales) as android.widget.ListView).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondogris))
            )
            (findViewCached(ViewIds.grCanales) as android.widget.GridView).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.fondogris))
            )
            (findViewCached(ViewIds.lytContrasenaCategoriaf) as android.widget.RelativeLayout).setBackgroundResource(R.drawable.bordercanal)
            (findViewCached(ViewIds.lytInformacionPublicdadf) as android.widget.LinearLayout).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtInformacionBP) as android.widget.TextView).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.lytAgregarCanalf) as android.widget.RelativeLayout).setBackgroundResource(R.drawable.bordercanal)
            (findViewCached(ViewIds.lytContrasenaCategoria) as android.widget.RelativeLayout).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.lytCambiarContrasenaf) as android.widget.RelativeLayout).setBackgroundResource(R.drawable.bordercanal)
            (findViewCached(ViewIds.lytVpnActivadaf) as android.widget.RelativeLayout).setBackgroundColor(
                android.graphics.Color.parseColor(getString(R.color.blanco))
            )
            (findViewCached(ViewIds.txtTienesVpnActivada) as android.widget.TextView).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtContrasenaAnterior) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtContrasenaAnterior) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
            (findViewCached(ViewIds.txtContrasenaNueva) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtContrasenaNueva) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
            (findViewCached(ViewIds.txtConfirmarContrasena) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtConfirmarContrasena) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
            (findViewCached(ViewIds.txtContrasenaCategoria) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtContrasenaCategoria) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
            (findViewCached(ViewIds.txtCmdCanal) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtCmdCanal) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
            (findViewCached(ViewIds.txtNombreCanalC) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtNombreCanalC) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
            (findViewCached(ViewIds.txtMensaje) as android.widget.EditText).setTextColor(
                android.graphics.Color.parseColor(getString(R.color.fondonegro))
            )
            (findViewCached(ViewIds.txtMensaje) as android.widget.EditText).setHintTextColor(
                android.graphics.Color.parseColor(getString(R.color.hint))
            )
        }
    }

    /**
     * Back toggles the drawer instead of closing the screen: an open drawer closes and a closed
     * one opens. super.onBackPressed is not called, so the exit menu item is the in-app way out.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }

        drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * Runs when the activity comes back after being stopped. Only a set returnFlag triggers the
     * reload, and only when no traffic interceptor is detected; the flag is cleared either way, so
     * the next return reloads only if it is set again.
     */
    override fun onRestart() {
        if (returnFlag == 1) {
            if (AppUtils.hasTrafficInterceptor(true, applicationContext)) {
                val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
                vpnPanel.visibility = View.VISIBLE
            } else {
                val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
                vpnPanel.visibility = View.GONE
                loadCategories()
            }
        }

        returnFlag = 0
        super.onRestart()
    }

    /**
     * Each resume re-evaluates the VPN panel; while it is visible, drawer category taps do
     * nothing. No data is loaded here.
     */
    override fun onResume() {
        if (AppUtils.hasTrafficInterceptor(true, applicationContext)) {
            val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
            vpnPanel.visibility = View.VISIBLE
        } else {
            val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
            vpnPanel.visibility = View.GONE
        }

        super.onResume()
    }

    /**
     * The cast route item is added before the main menu is inflated. The search view starts
     * CanalesBusquedaActivity with the query as "Busqueda" when the trimmed query has 3 or more
     * characters; shorter queries get a toast. Setup failures show the exception text as a toast
     * instead of stopping the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (castAvailable) {
            castManager?.addMediaRouteMenuItem(menu)
        }

        menuInflater.inflate(R.menu.main, menu)

        try {
            val searchItem = menu.findItem(R.id.action_search)
            val searchView = searchItem.actionView as SearchView
            searchView.queryHint = "Buscar"

            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Example: "ab " trims to "ab", length 2, and is rejected; "abc" passes.
                    if (query.toString().trim() == "" || query.toString().trim().length < 3) {
                        Toast.makeText(applicationContext, "La busqueda debe contener al menos 3 letras", Toast.LENGTH_LONG).show()
                        return false
                    }

                    val searchIntent = Intent(applicationContext, CanalesBusquedaActivity::class.java)
                    searchIntent.putExtra("Busqueda", query)
                    searchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(searchIntent)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }
            })
        } catch (ex: java.lang.Exception) {
            Toast.makeText(applicationContext, ex.toString(), Toast.LENGTH_LONG).show()
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_update -> {
                // A manual reload starts with a fresh failure count, giving loadCategories three
                // attempts again.
                errorCount = 0

                if (AppUtils.hasTrafficInterceptor(true, applicationContext)) {
                    val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
                    vpnPanel.visibility = View.VISIBLE
                } else {
                    val vpnPanel = findViewCached(ViewIds.lytVpnActivada) as RelativeLayout
                    vpnPanel.visibility = View.GONE
                    loadCategories()
                }

                return true
            }

            R.id.action_search -> return true

            // Switches between the list and the grid, which hold adapters over the same channels;
            // the icon is set to the mode the next tap switches to.
            R.id.action_swap -> {
                val liveView = findViewCached(ViewIds.lstcanales) as android.widget.ListView

                if (liveView.visibility == View.VISIBLE) {
                    val liveListView = findViewCached(ViewIds.lstcanales) as android.widget.ListView
                    liveListView.visibility = View.GONE

                    val gridView = findViewCached(ViewIds.grCanales) as android.widget.GridView
                    gridView.visibility = View.VISIBLE
                    item.setIcon(R.drawable.ic_viewlist)
                } else {
                    val liveListView = findViewCached(ViewIds.lstcanales) as android.widget.ListView
                    liveListView.visibility = View.VISIBLE

                    val gridView = findViewCached(ViewIds.grCanales) as android.widget.GridView
                    gridView.visibility = View.GONE
                    item.setIcon(R.drawable.ic_viewmodule)
                }

                return true
            }

            // finish alone would leave the process running; System.exit ends it right after.
            R.id.action_exit -> {
                finish()
                System.exit(0)
                return true
            }

            R.id.action_help -> {
                val helpIntent = Intent(applicationContext, AyudaActivity::class.java)
                helpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                applicationContext.startActivity(helpIntent)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds a fragment into detail_fragment_container for the two known items. Because it uses add
     * rather than replace, a later selection places another fragment on top of the earlier one.
     * The drawer closes for any item.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_Canales -> {
                supportFragmentManager.beginTransaction().add(R.id.detail_fragment_container, CachedFragment()).commit()
            }

            R.id.nav_Peliculas -> {
                supportFragmentManager.beginTransaction().add(R.id.detail_fragment_container, CachedListFragment()).commit()
            }
        }

        val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    fun openTelegram() {
        var targetIntent: Intent? = null

        try {
            applicationContext.getPackageManager().getPackageInfo("org.telegram.messenger", 0)
            targetIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + AdIds.telegramUser))
        } catch (packageException: Exception) {
            try {
                applicationContext.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0)
                targetIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + AdIds.telegramUser))
            } catch (fallbackException: Exception) {
                targetIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/" + AdIds.telegramUser))
            }
        }

        startActivity(targetIntent)
    }

    /**
     * Builds a new interstitial on each call, with its unit id and listener taken from
     * preferences; callers call loadInterstitialAd on the result before polling.
     */
    private fun createInterstitialAd(): InterstitialAd {
        val ad = InterstitialAd(this)
        val preferences = Preferences(applicationContext)
        ad.adUnitId = preferences.getItrMain()
        ad.setAdListener(MainActivityRewardAdListener(preferences))
        return ad
    }

    /**
     * Called once per second by the timer. Nothing happens until the ad has loaded; after the ad
     * is shown, the timer is cancelled so the same ad is not shown again.
     */
    private fun showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            timer.cancel()
        }
    }

    // Whether the drawer starts with the four fixed menu entries (see loadCategories).
    private fun hasFixedEntries(preferences: Preferences): Boolean {
        val storedId = preferences.getId()
        // Example: a stored id of "2" gives false, so the drawer has no fixed entries and a tap at
        // position 0 is handled as the first server category instead of opening the password
        // panel.
        return storedId != null && storedId != "" && storedId != "1" && storedId != "2"
    }

    // The ad polling ends with the screen, whether or not the ad was shown.
    override fun onDestroy() {
        super.onDestroy()
        if (::timer.isInitialized) timer.cancel()
    }

    /**
     * Requires mInterstitialAd to have been assigned by createInterstitialAd.
     */
    private fun loadInterstitialAd() {
        val request = AdRequest.Builder().build()
        mInterstitialAd.loadAd(request)
    }

    /**
     * Refreshes the drawer from the server. Header texts are updated first, the loading panel is
     * shown, and a POST is sent. The reply rebuilds the category list and loads channels for the
     * first unselected category; failures retry by calling this method again.
     */
    private fun loadCategories() {
        val preferences = Preferences(applicationContext)

        if (preferences.getItrMain() != "ca-app-pub-0000000000000000/0000000000"
            || preferences.getItrPlayer() != "ca-app-pub-0000000000000000/1111111111") {
        }

        // Each call creates its own request queue.
        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        // The URL is built from the stored user id and the interstitial unit id.
        val url = apiUrls.getCategoriesUrl(preferences.getUserId(), preferences.getItrMain())

        // The raw stored id is shown first and is replaced by its decoded and encrypted form when
        // AppUtils.encryptText succeeds; a failure keeps the raw text.
        val deviceIdText = userIdText
        deviceIdText!!.text = preferences.getId().toString()

        // Premium users see the donor label instead of the donation prompt.
        if (preferences.getPremium() == 1) {
            val donationButton = emailButton
            donationButton!!.text = AdIds.donorLabel
        }

        val deviceFacebookId = preferences.getId()

        try {
            val decodedFacebookId = AppUtils.encryptText(URLDecoder.decode(deviceFacebookId, "utf-8"), applicationContext)
            val decodedIdText = userIdText
            decodedIdText!!.text = decodedFacebookId
        } catch (ex: java.lang.Exception) {
        }

        // The panel stays visible through the first and second failures while the retries run; it
        // goes away on success or on the third failure.
        val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
        loadingPanel.visibility = View.VISIBLE

        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                // An empty parse result still rebuilds the drawer, which then holds only the fixed
                // entries, if any.
                val categoryList = AppUtils.parseCategories(response.toString())

                // Removes the headers after index 0. Example: three headers give headerCount 2,
                // and index 1 is removed twice, leaving one; with a single header, headerCount is
                // 0 and the loop is skipped. Removing index 1 each time works because the later
                // headers shift down.
                val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
                val headerCount = navigationView.headerCount - 1

                var headerIndex = 1

                if (headerIndex <= headerCount) {
                    do {
                        navigationView.removeHeaderView(navigationView.getHeaderView(1))

                        if (headerIndex == headerCount) {
                            break
                        }

                        ++headerIndex
                    } while (true)
                }

                // A successful reply clears the shared failure count and starts the menu from a
                // new list, so the previous adapter's list is not changed under it.
                setErrorCount(0)
                setSelectedPosition(-1)
                setCategories(ArrayList())

                // The four fixed entries come first, which is why the drawer handler treats
                // positions 0 to 3 as actions.
                if (hasFixedEntries(preferences)) {
                    getCategories().add(
                        CategoryItem(0, "Contraseña", false)
                    )
                    getCategories().add(
                        CategoryItem(0, "Ocultar Categorias", false)
                    )
                    getCategories().add(
                        CategoryItem(0, "Reproductores", false)
                    )
                    getCategories().add(
                        CategoryItem(0, "Favoritos", false)
                    )
                }

                // Appends each server category in order and records the index of the first one
                // whose selected flag is false. Example: flags true, false, false give
                // selectedPosition 1. The drawer closes for each such category found.
                val lastIndex = categoryList.size - 1

                if (lastIndex >= 0) {
                    var categoryIndex = 0

                    do {
                        getCategories().add(categoryList.get(categoryIndex))

                        if (!categoryList.get(categoryIndex).selected) {
                            if (getSelectedPosition() < 0) {
                                setSelectedPosition(categoryIndex)
                            }
                            val drawerLayout = findViewCached(ViewIds.drawer_layout) as DrawerLayout
                            drawerLayout.closeDrawer(GravityCompat.START)
                        }

                        if (categoryIndex == lastIndex) {
                            break
                        }

                        ++categoryIndex
                    } while (true)
                }

                val menuAdapter = MenuListAdapter(this@MainActivity, getCategories())
                val menuListView = findViewCached(ViewIds.lstMenu) as ListView
                menuListView.adapter = menuAdapter

                val categoryLoadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                categoryLoadingPanel.visibility = View.GONE

                // At least one server category was appended. Channels load only when some
                // category is not marked selected (a position was recorded).
                // getSelectedPosition indexes categoryList, not the menu list that has the fixed
                // entries in front.
                if (categoryList.size > 0 && getSelectedPosition() != -1) {
                    // categoryId gets the first server category's id, which the password accept
                    // button loads; the channels and the toolbar title come from the category at
                    // selectedPosition.
                    setCategoryId(categoryList.get(0).categoryId)
                    setSelectionFlag(0)
                    loadChannelsByCategory(categoryList.get(getSelectedPosition()).categoryId)

                    val currentToolbar = findViewCached(ViewIds.toolbar) as Toolbar
                    val label = categoryList.get(getSelectedPosition()).category
                    currentToolbar.title = label
                }
            }
        }

        // Failures retry by calling loadCategories again, which sends a whole new request.
        // Example: the first two failures each retry; the third hides the loading panel, shows a
        // toast and resets the count to 0.
        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                setErrorCount(getErrorCount() + 1)

                if (getErrorCount() >= 3) {
                    setErrorCount(0)
                    val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                    loadingPanel.visibility = View.GONE
                    Toast.makeText(
                        applicationContext,
                        "Ocurrio un error al consultar las categorias favor de recargar",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    loadCategories()
                }
            }
        }

        // TokenJsonRequest posts to the URL with a null body and reports to the listeners above.
        val request = TokenJsonRequest(
            Request.Method.POST,
            url,
            null,
            responseListener,
            errorListener,
            applicationContext
        )

        // Volley's DefaultRetryPolicy here has a 30000 ms first timeout, one retry and a
        // multiplier of 1.0, so the retry may wait up to 60000 ms. Each call of this method can
        // therefore make two HTTP attempts, and with three app-level attempts, up to six in all.
        val retryPolicy = DefaultRetryPolicy(30000, 1, 1.0f)
        request.setRetryPolicy(retryPolicy)
        queue.add(request)
    }

    /**
     * Loads one category's channels into both the list and the grid. It shares errorCount with
     * loadCategories and retries itself for the same category until the third failure.
     */
    private fun loadChannelsByCategory(targetCategoryId: Int) {
        val preferences = Preferences(applicationContext)
        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getChannelsByCategoryUrl(targetCategoryId, preferences.getUserId())

        val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
        loadingPanel.visibility = View.VISIBLE

        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                // Success resets the failure count and replaces channels; both views get new
                // adapters over the new list, so the list and grid stay in step.
                setErrorCount(0)
                setChannels(AppUtils.parseChannels(response.toString()))

                val listAdapter = ChannelAdapter(this@MainActivity, getChannels(), false, false, true)
                val gridAdapter = ChannelGridAdapter(this@MainActivity, getChannels(), false)

                val listView = findViewCached(ViewIds.lstcanales) as ListView
                listView.adapter = listAdapter
                val gridView = findViewCached(ViewIds.grCanales) as GridView
                gridView.adapter = gridAdapter

                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE
            }
        }

        // Retries pass the same targetCategoryId, so a retry reloads the category that was asked
        // for even if categoryId has changed meanwhile.
        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                setErrorCount(getErrorCount() + 1)

                if (getErrorCount() >= 3) {
                    setErrorCount(0)
                    val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                    loadingPanel.visibility = View.GONE
                    Toast.makeText(
                        applicationContext,
                        "Ocurrio un error al consultar los canales favor de recargar",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    loadChannelsByCategory(targetCategoryId)
                }
            }
        }

        val request = TokenJsonRequest(
            Request.Method.POST,
            url,
            null,
            responseListener,
            errorListener,
            applicationContext
        )

        // Same policy as loadCategories: a 30 s first timeout and one retry with a doubled
        // timeout.
        val retryPolicy = DefaultRetryPolicy(30000, 1, 1.0f)
        request.setRetryPolicy(retryPolicy)
        queue.add(request)
    }

    /**
     * Posts the decoded stored id and receives the device list; failures are ignored without
     * feedback.
     */
    private fun checkDevices() {
        Preferences(applicationContext)
        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getDevicesUrl()

        val payload = JSONObject()

        try {
            // The id is URL-decoded before it is sent; the catch covers only JSONException.
            payload.put("id", URLDecoder.decode(Preferences(applicationContext).getId(), "utf-8"))
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        // Each device is checked on its own thread, and the result is reported on the UI thread:
        // "3" when DeviceStatusChecker reports the device active, "2" otherwise, with the
        // checker's phone value sent as the expiry.
        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                setDevices(AppUtils.parseDevices(response.toString()))

                for (elemento in getDevices()) {
                    // The status lookup blocks, so each device is checked off the main thread
                    Thread(Runnable {
                        val respuestast: DeviceStatus = DeviceStatusChecker.check(elemento)

                        runOnUiThread {
                            if (respuestast.isActive()) {
                                updateDeviceStatus(elemento.id, "3", respuestast.phone)
                            } else {
                                updateDeviceStatus(elemento.id, "2", respuestast.phone)
                            }
                        }
                    }).start()
                }
            }
        }

        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            payload,
            responseListener,
            Response.ErrorListener { }
        )

        queue.add(request)
    }

    /**
     * Reports one device's status under the keys "macid", "estatus" and "vencimiento"; the reply
     * and any error are ignored.
     */
    private fun updateDeviceStatus(macId: String, status: String, expiry: String) {
        Preferences(applicationContext)
        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getDeviceStatusUrl()

        val payload = JSONObject()

        try {
            payload.put("macid", macId)
            payload.put("estatus", status)
            payload.put("vencimiento", expiry)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            payload,
            Response.Listener<JSONObject> { },
            Response.ErrorListener { }
        )

        queue.add(request)
    }

    /**
     * Pings the server with the stored identity, the ad preload value, the device name and the app
     * version. A parseLoginSession result of 1 shows the unofficial-version panel and stops. Any
     * other result, or a network error, goes on to loadCategories, so a failed ping does not block
     * the categories.
     */
    private fun checkUnofficialVersion() {
        // The loading panel shown here is left visible on the way into loadCategories, which hides
        // it when its own request ends.
        val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
        loadingPanel.visibility = View.VISIBLE

        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getPingUrl()

        val payload = JSONObject()

        try {
            val preferences = Preferences(applicationContext)
            payload.put("Usuariofacebookid", URLDecoder.decode(preferences.getId(), "utf-8"))
            payload.put("Nombre", preferences.getName())
            payload.put("Correo", preferences.getEmail())
            payload.put("Token", preferences.getToken())
            payload.put("CargoPublicidad", preferences.getAdPreload())
            payload.put("DeviceName", AppUtils.getDeviceName())
            payload.put("Version", AdIds.appVersion)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                if (AppUtils.parseLoginSession(response.toString(), applicationContext) == 1) {
                    val unofficialPanel = findViewCached(ViewIds.lytVersionNoOficial) as RelativeLayout
                    unofficialPanel.visibility = View.VISIBLE

                    val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                    loadingPanel.visibility = View.GONE
                    return
                }

                loadCategories()
            }
        }

        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                loadCategories()
            }
        }

        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            payload,
            responseListener,
            errorListener
        )

        queue.add(request)
    }

    /**
     * Sends the new password with the decoded stored id and the user id. The password is saved in
     * preferences only after the reply, so a failed request leaves the stored password as it was.
     * The success handler does not read the reply body.
     */
    private fun changePassword() {
        val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
        loadingPanel.visibility = View.VISIBLE

        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getAccountUrl()
        val preferences = Preferences(applicationContext)

        val payload = JSONObject()

        try {
            payload.put("Usuariofacebookid", URLDecoder.decode(preferences.getId(), "utf-8"))
            payload.put("Usuarioid", preferences.getUserId())
            val newPasswordInput = findViewCached(ViewIds.txtContrasenaNueva) as EditText
            payload.put("Contrasena", newPasswordInput.text.toString())
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                val newPasswordInput = findViewCached(ViewIds.txtContrasenaNueva) as EditText
                // The saved value is read from the field when the reply arrives.
                preferences.setPassword(newPasswordInput.text.toString())

                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE

                val changePanel = findViewCached(ViewIds.lytCambiarContrasena) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(changePanel, View.GONE)

                (findViewCached(ViewIds.txtContrasenaAnterior) as EditText).setText("")
                (findViewCached(ViewIds.txtContrasenaNueva) as EditText).setText("")
                (findViewCached(ViewIds.txtConfirmarContrasena) as EditText).setText("")
            }
        }

        // On error the panel and fields stay as they are, so the user can submit again.
        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                Toast.makeText(
                    applicationContext,
                    "Ocurrio un error favor de intentar nuevamente",
                    Toast.LENGTH_SHORT
                ).show()

                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE
            }
        }

        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            payload,
            responseListener,
            errorListener
        )

        queue.add(request)
    }

    /**
     * Sends the contact form; the send button has already checked that the fields are filled.
     */
    private fun sendChannelRequest() {
        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getGeneralUrl()

        val payload = JSONObject()

        try {
            val preferences = Preferences(applicationContext)
            // The stored id is sent as stored, without the URL-decoding the other requests apply.
            payload.put("Usuariofacebookid", preferences.getId())

            val nameInput = findViewCached(ViewIds.txtNombreCanalC) as EditText
            payload.put("Nombre", nameInput.text.toString().trim())

            val emailInput = findViewCached(ViewIds.txtCmdCanal) as EditText
            payload.put("Cmd", emailInput.text.toString().trim())

            val messageInput = findViewCached(ViewIds.txtMensaje) as EditText
            // The message is sent untrimmed, while the subject and email are trimmed.
            payload.put("Mensaje", messageInput.text.toString())
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        // The loading panel appears only after the payload is built.
        val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
        loadingPanel.visibility = View.VISIBLE

        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                val panel = findViewCached(ViewIds.lytAgregarCanal) as RelativeLayout
                AppUtils.setViewVisibilityAnimated(panel, View.GONE)

                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE

                val nameInput = findViewCached(ViewIds.txtNombreCanalC) as EditText
                nameInput.setText("")

                val emailInput = findViewCached(ViewIds.txtCmdCanal) as EditText
                emailInput.setText("")

                val messageInput = findViewCached(ViewIds.txtMensaje) as EditText
                messageInput.setText("")

                // After the fields are cleared, the keyboard is hidden for the subject and email
                // fields.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    (findViewCached(ViewIds.txtNombreCanalC) as EditText).windowToken,
                    0
                )
                imm.hideSoftInputFromWindow(
                    (findViewCached(ViewIds.txtCmdCanal) as EditText).windowToken,
                    0
                )
            }
        }

        // On error the typed text stays in the fields, so the form can be sent again.
        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                Toast.makeText(
                    applicationContext,
                    "Ocurrio un error favor de intentar nuevamente",
                    Toast.LENGTH_LONG
                ).show()

                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE
            }
        }

        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            payload,
            responseListener,
            errorListener
        )

        queue.add(request)
    }

    /**
     * Replaces channels with the user's favourites. Unlike the category loads, it has no retry and
     * no error count: a failure only hides the loading panel and leaves the previous channels on
     * screen.
     */
    private fun loadFavorites() {
        val preferences = Preferences(applicationContext)
        val queue = Volley.newRequestQueue(this)
        val apiUrls = ApiUrls(applicationContext)
        val url = apiUrls.getFavoritesUrl(preferences.getUserId())

        val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
        loadingPanel.visibility = View.VISIBLE

        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                setChannels(AppUtils.parseChannels(response.toString()))

                val listAdapter = ChannelAdapter(this@MainActivity, getChannels(), false, true, true)
                val gridAdapter = ChannelGridAdapter(this@MainActivity, getChannels(), false)

                val listView = findViewCached(ViewIds.lstcanales) as ListView
                listView.adapter = listAdapter
                val gridView = findViewCached(ViewIds.grCanales) as GridView
                gridView.adapter = gridAdapter

                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE
            }
        }

        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                val loadingPanel = findViewCached(ViewIds.lytCargando) as RelativeLayout
                loadingPanel.visibility = View.GONE
            }
        }

        val request = TokenJsonRequest(
            Request.Method.POST,
            url,
            null,
            responseListener,
            errorListener,
            applicationContext
        )

        queue.add(request)
    }

    /**
     * Memoises findViewById by id. A null lookup is stored too, but since the map then returns
     * null, the next call looks it up again, so a view missing at one time can still be found
     * later. Callers cast the result with as to non-null types, so an id absent from the layout
     * throws at the call site.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]

        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!!.put(viewId, view)
        }

        return view
    }

    /**
     * Replaces the reference rather than copying it; adapters built on the old list keep showing
     * it until new adapters are set.
     */
    fun setChannels(channelList: ArrayList<ChannelData>) {
        channels = channelList
    }

    fun getChannels(): ArrayList<ChannelData> {
        return channels
    }

    fun setDevices(deviceList: ArrayList<Device>) {
        devices = deviceList
    }

    fun getDevices(): ArrayList<Device> {
        return devices
    }

    /**
     * The menu adapter is rebuilt after each replacement in loadCategories, for the same reason as
     * with setChannels.
     */
    fun setCategories(categoryList: ArrayList<CategoryItem>) {
        categories = categoryList
    }

    fun getCategories(): ArrayList<CategoryItem> {
        return categories
    }

    fun getFavoriteChannels(): ArrayList<ChannelData> {
        return favoriteChannels
    }

    fun setCategoryId(newCategoryId: Int) {
        categoryId = newCategoryId
    }

    fun getCategoryId(): Int {
        return categoryId
    }

    fun setReturnFlag(newReturnFlag: Int) {
        returnFlag = newReturnFlag
    }

    fun getReturnFlag(): Int {
        return returnFlag
    }

    fun setSelectedPosition(newSelectedPosition: Int) {
        selectedPosition = newSelectedPosition
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectionFlag(newSelectionFlag: Int) {
        selectionFlag = newSelectionFlag
    }

    fun setErrorCount(newErrorCount: Int) {
        errorCount = newErrorCount
    }

    fun getErrorCount(): Int {
        return errorCount
    }

    fun setShowingFavorites(flag: Boolean) {
        showingFavorites = flag
    }

    fun isShowingFavorites(): Boolean {
        return showingFavorites
    }

    fun setAdActionCounter(counter: Int) {
        adActionCounter = counter
    }

    fun getAdActionCounter(): Int {
        return adActionCounter
    }

    fun getPromoType(): Int {
        return promoType
    }

    fun getPromoLink(): String {
        return promoLink
    }

    /**
     * Returns the count from the "mostraranuncionu" extra, or 0 when it was not read.
     */
    fun getAdCount(): Int {
        return noSubscriptionAdCount
    }
}
