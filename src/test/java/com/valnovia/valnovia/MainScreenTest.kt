/*
 * Drives MainActivity against the test backend. It covers drawer categories with their password
 * gates, the password change and contact panels, the toolbar menu, the promo panel, dark mode and
 * drawer links, ad bookkeeping, logout and the device status check. Most tests call openMain, act
 * through small extension helpers on the activity, then check prefs, the next started intent, or
 * the backend's stored data and request log. With the default category list, drawer positions 0 to
 * 3 open the password change panel, a locked-category entry, the default player and the
 * favourites. Categories come after those positions.
 */
package com.valnovia.valnovia

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.SearchView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Activity.AyudaActivity
import com.valnovia.valnovia.Activity.CanalesBusquedaActivity
import com.valnovia.valnovia.Activity.CategoriaBloqueadaActivity
import com.valnovia.valnovia.Activity.DonacionNuevaActivity
import com.valnovia.valnovia.Activity.Login_Activity
import com.valnovia.valnovia.Activity.ReproductorDefault
import com.valnovia.valnovia.player.CachedFragment
import com.valnovia.valnovia.player.CachedListFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

class MainScreenTest : BackendTest() {
    /**
     * Fires the drawer menu's item click directly with the position doubling as the id, so no
     * touch or layout is needed.
     */
    private fun MainActivity.choose(position: Int) =
            findViewById<ListView>(R.id.lstMenu).performItemClick(null, position, position.toLong())

    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Opens the drawer and touches the middle of the view, as a user's finger would. */
    private fun MainActivity.touchInDrawer(view: View) {
        // The drawer is opened and allowed to settle first, so the view has a real on-screen
        // position before it is read.
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        settle(this)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // DOWN then UP at the view's centre, in window coordinates, are sent through the decor
        // view so the drawer and list handle them as a real tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        settle(this)
    }

    /**
     * Null when nothing was started; each call consumes the started intent it reads.
     */
    private fun startedClass() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun categoryChoiceLoadsChannelsAndHiddenOnesAskPassword() {
        val main = openMain()
        main.choose(6)
        waitUntil { main.getChannels().size == 8 }
        assertEquals("Entretenimiento", main.findViewById<Toolbar>(R.id.toolbar).title)
        // The eighth channel of this category carries type 877.
        assertEquals(877, main.getChannels()[7].type)

        // Position 4 is a hidden category: a wrong password toasts, and the stored one loads its
        // single channel.
        main.choose(4)
        assertTrue(main.visible(R.id.lytContrasenaCategoria))
        main.type(R.id.txtContrasenaCategoria, "0000")
        main.click(R.id.btnAceptarcontrasena)
        waitForToast("La contraseña es incorrecta")
        main.type(R.id.txtContrasenaCategoria, "1234")
        main.click(R.id.btnAceptarcontrasena)
        waitUntil { main.getChannels().map { it.title } == listOf("Nocturno") }
    }

    @Test
    fun everyThirdCategoryReArmsTheInterstitial() {
        signIn("nuevo")
        prefs.showAds = 1
        prefs.itrMain = "itr-principal"
        // Holds one MainActivity open and later checks that its timers end when it is destroyed.
        assertTimersEndOnDestroy(MainActivity::class.java) { main ->
            waitUntil { main.findViewById<ListView>(R.id.lstcanales).adapter != null }
            val first = ReflectionHelpers.getField<InterstitialAd>(main, "mInterstitialAd")
            main.choose(5)
            main.choose(6)
            // The activity counts category choices: after two the counter is 2, and the third
            // resets it to 0 and builds a new InterstitialAd with the unit id from prefs, checked
            // by identity against the first.
            assertEquals(2, main.getAdActionCounter())
            main.choose(7)
            assertEquals(0, main.getAdActionCounter())
            val rearmed = ReflectionHelpers.getField<InterstitialAd>(main, "mInterstitialAd")
            assertTrue(rearmed !== first)
            assertEquals("itr-principal", rearmed.adUnitId)
        }
    }

    @Test
    fun withoutTheFixedEntriesEveryDrawerRowIsACategory() {
        val categories = backend.data().getJSONArray("Categorias")
        // The backend's categories are trimmed to the first two, which removes the fixed entries,
        // so drawer position 0 becomes a category that asks for its password instead of the
        // change-password panel.
        backend.data().put("Categorias", JSONArray().put(categories.get(0)).put(categories.get(1)))
        prefs.id = "1"
        prefs.name = "Ana"
        val main = open(MainActivity::class.java)
        waitUntil { main.getChannels().map { it.title } == listOf("Estreno Uno", "Estreno Dos") }
        main.choose(0)
        assertTrue(main.visible(R.id.lytContrasenaCategoria))
        assertFalse(main.visible(R.id.lytCambiarContrasena))
    }

    @Test
    fun hiddenCategoryWithoutStoredPasswordToasts() {
        // The user signed in as "nuevo" has no password stored, so unlocking a hidden category
        // toasts that none is configured.
        signIn("nuevo")
        val main = openMain()
        main.choose(4)
        main.type(R.id.txtContrasenaCategoria, "algo")
        main.click(R.id.btnAceptarcontrasena)
        waitForToast("Aun no cuenta con una contraseña configurada")
    }

    @Test
    fun passwordChangeChecksFieldsThenServerStoresIt() {
        val main = openMain()
        main.choose(0)
        assertTrue(main.visible(R.id.lytCambiarContrasena))
        assertTrue(main.visible(R.id.txtContrasenaAnterior))
        // Fields are checked in order: a wrong old password and empty new or confirm fields are
        // flagged as field errors, while a mismatch is reported by toast.
        main.type(R.id.txtContrasenaAnterior, "mal")
        main.click(R.id.btnAceptarCambio)
        assertEquals("Contraseña Incorrecta", main.findViewById<EditText>(R.id.txtContrasenaAnterior).error)
        main.type(R.id.txtContrasenaAnterior, "1234")
        main.click(R.id.btnAceptarCambio)
        assertEquals("Ingresar Contraseña", main.findViewById<EditText>(R.id.txtContrasenaNueva).error)
        main.type(R.id.txtContrasenaNueva, "5678")
        main.click(R.id.btnAceptarCambio)
        assertEquals("Ingresar Contraseña", main.findViewById<EditText>(R.id.txtConfirmarContrasena).error)
        main.type(R.id.txtConfirmarContrasena, "0000")
        main.click(R.id.btnAceptarCambio)
        waitForToast("Las contraseñas no coinciden")
        main.type(R.id.txtConfirmarContrasena, "5678")
        main.click(R.id.btnAceptarCambio)
        // On success the new password lands in prefs; after settle, the panel is hidden and its
        // fields are cleared.
        waitUntil { prefs.password == "5678" }
        settle()
        assertFalse(main.visible(R.id.lytCambiarContrasena))
        assertEquals("", main.findViewById<EditText>(R.id.txtContrasenaNueva).text.toString())
        // Pinging as the demo user returns the server's copy of the password, proving it was
        // stored remotely too.
        val session = post("Usuario/Ping", JSONObject().put("Version", "1.0").put("Usuariofacebookid", backend.encrypt("demo")))
        assertEquals("5678", session.getJSONArray("Data").getJSONObject(0).getString("Contrasena"))
    }

    @Test
    fun hiddenCategoriesPlayersAndFavouritesEntries() {
        // Marks channel 101 as a favourite for user 40 before the screen opens, so position 3
        // lists exactly that channel.
        post("Canal/Favorito", JSONObject().put("ChannelidS", backend.encrypt("101")).put("UsuarioidS", backend.encrypt("40")))
        val main = openMain()
        main.choose(1)
        assertTrue(main.visible(R.id.lytContrasenaCategoria))
        main.type(R.id.txtContrasenaCategoria, "1234")
        main.click(R.id.btnAceptarcontrasena)
        assertEquals(CategoriaBloqueadaActivity::class.java.name, startedClass())
        main.choose(2)
        assertEquals(ReproductorDefault::class.java.name, startedClass())
        main.choose(3)
        waitUntil { main.getChannels().map { it.title } == listOf("Estreno Uno") }
        assertEquals(1, main.findViewById<GridView>(R.id.grCanales).adapter.count)
        assertEquals("Favoritos", main.findViewById<Toolbar>(R.id.toolbar).title)

        // With a blank stored password, position 1 goes straight to CategoriaBloqueadaActivity
        // without asking.
        prefs.password = ""
        main.choose(1)
        assertEquals(CategoriaBloqueadaActivity::class.java.name, startedClass())
    }

    @Test
    fun menuSwapsViewsSearchesUpdatesHelpsAndExits() {
        val main = openMain()
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        val swap = menu.findItem(R.id.action_swap)
        // Each swap toggles between grid and list and sets the icon of the mode it would switch
        // to.
        main.onOptionsItemSelected(swap)
        assertTrue(main.visible(R.id.grCanales))
        assertFalse(main.visible(R.id.lstcanales))
        assertEquals(R.drawable.ic_viewlist, shadowOf(swap.icon).createdFromResId)
        main.onOptionsItemSelected(swap)
        assertTrue(main.visible(R.id.lstcanales))
        assertEquals(R.drawable.ic_viewmodule, shadowOf(swap.icon).createdFromResId)

        val search = menu.findItem(R.id.action_search).actionView as SearchView
        // Queries shorter than three letters only toast; a longer one starts the search activity
        // with the query as an extra.
        search.setQuery("ab", true)
        waitForToast("La busqueda debe contener al menos 3 letras")
        search.setQuery("uno", true)
        val searchIntent = shadowOf(app).nextStartedActivity
        assertEquals(CanalesBusquedaActivity::class.java.name, searchIntent.component!!.className)
        assertEquals("uno", searchIntent.getStringExtra("Busqueda"))

        val listed = backend.requests().count { it == "/Categoria/Listar" }
        main.onOptionsItemSelected(menu.findItem(R.id.action_update))
        // Update reloads the categories, which adds exactly one more listing request to the
        // backend log.
        waitUntil { backend.requests().count { it == "/Categoria/Listar" } == listed + 1 }
        main.onOptionsItemSelected(menu.findItem(R.id.action_help))
        assertEquals(AyudaActivity::class.java.name, startedClass())

        // Exit calls System.exit, so a temporary SecurityManager turns it into an exception that
        // is swallowed; checkPermission is a no-op to allow everything else, and finally removes
        // the manager again.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit")
            override fun checkPermission(perm: java.security.Permission) {}
        })
        try {
            main.onOptionsItemSelected(menu.findItem(R.id.action_exit))
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // The activity has already been asked to finish before the exit call is reached.
        assertTrue(main.isFinishing)
    }

    @Test
    fun contactPanelRequiresEachFieldSendsAndClears() {
        val main = openMain()
        main.click(R.id.fab)
        assertTrue(main.visible(R.id.lytAgregarCanal))
        // The required fields are checked by toast in order: subject, then email, then message.
        main.click(R.id.btnAceptar)
        waitForToast("Favor de ingresar el asunto")
        main.type(R.id.txtNombreCanalC, "Canal nuevo")
        main.click(R.id.btnAceptar)
        waitForToast("Favor de ingresar el correo")
        main.type(R.id.txtCmdCanal, "ana@correo.example")
        main.click(R.id.btnAceptar)
        waitForToast("Favor de ingresar el mensaje")
        main.type(R.id.txtMensaje, "Agreguen un canal")
        main.click(R.id.btnAceptar)
        // A complete message is stored by the backend, after which the fields empty and the panel
        // hides.
        waitUntil { backend.data().has("Mensajes") }
        assertEquals("Agreguen un canal", backend.data().getJSONArray("Mensajes").getJSONObject(0).getString("Mensaje"))
        waitUntil { main.findViewById<EditText>(R.id.txtMensaje).text.isEmpty() }
        settle()
        assertFalse(main.visible(R.id.lytAgregarCanal))

        // fabContacto reopens the panel and Cancel hides it again.
        main.click(R.id.fabContacto)
        main.click(R.id.btnCancelar)
        settle()
        assertFalse(main.visible(R.id.lytAgregarCanal))

        // With the backend stopped, sending ends in the generic error toast.
        backend.stop()
        main.type(R.id.txtNombreCanalC, "a")
        main.type(R.id.txtCmdCanal, "b")
        main.type(R.id.txtMensaje, "c")
        main.click(R.id.btnAceptar)
        waitForToast("Ocurrio un error favor de intentar nuevamente")
    }

    /**
     * mostraranunciop picks how the promo link opens, and mostraranuncionu is copied into
     * prefs.showAds once the promo is viewed or accepted.
     */
    private fun promo(type: Int) = Intent(app, MainActivity::class.java).putExtra("TextoPublicidad", "Nueva app")
            .putExtra("UrlImagenPublicidad", backend.url() + "promo.png").putExtra("LinkPublicidad", "https://promo.example/app")
            .putExtra("mostraranunciop", type).putExtra("mostraranuncionu", 5)

    @Test
    fun promoPanelShowsExtrasOpensLinkAndRecordsAdState() {
        signIn()
        val main = open(MainActivity::class.java, promo(1))
        assertTrue(main.visible(R.id.lytInformacionPublicdad))
        assertEquals("Nueva app", main.findViewById<TextView>(R.id.txtInformacionBP).text.toString())
        main.click(R.id.btnVerPublicidadPropia)
        // Type 1 opens the link as a plain view intent with no package set.
        val link = shadowOf(app).nextStartedActivity
        assertEquals("https://promo.example/app", link.dataString)
        assertNull(link.`package`)
        assertFalse(prefs.showInfo)
        assertEquals(5, prefs.showAds)

        // showInfo is set back to true before each reopen, because the previous press cleared it.
        prefs.showInfo = true
        val store = open(MainActivity::class.java, promo(2))
        store.click(R.id.btnVerPublicidadPropia)
        // Type 2 sends the user to the store app's package instead of a browser.
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
        prefs.showInfo = true
        prefs.showAds = 0
        val accepted = open(MainActivity::class.java, promo(2))
        accepted.click(R.id.btnAceptarIA)
        settle()
        assertFalse(accepted.visible(R.id.lytInformacionPublicdad))
        assertFalse(prefs.showInfo)
        assertEquals(5, prefs.showAds)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun darkModeDonateTelegramDownloadFragmentsAndBack() {
        val main = openMain()
        // The dark switch writes prefs and repaints the backgrounds at once.
        main.findViewById<Switch>(R.id.sDark).isChecked = true
        assertTrue(prefs.darkMode)
        assertEquals(Color.parseColor("#212121"), (main.findViewById<View>(R.id.lstcanales).background as ColorDrawable).color)
        assertEquals(Color.parseColor("#212121"), (main.findViewById<View>(R.id.lytVpnActivadaf).background as ColorDrawable).color)

        main.click(R.id.txtCorreo)
        assertEquals(DonacionNuevaActivity::class.java.name, startedClass())
        main.click(R.id.btnViaTelegram)
        assertEquals("http://www.telegram.me/canales_example", shadowOf(app).nextStartedActivity.dataString)
        val telegram = PackageInfo()
        telegram.packageName = "org.telegram.messenger"
        shadowOf(app.packageManager).installPackage(telegram)
        // Once the messaging app's package is installed, the same button switches from the web
        // link to the app's own URI scheme.
        main.click(R.id.btnViaTelegram)
        assertEquals("tg://resolve?domain=canales_example", shadowOf(app).nextStartedActivity.dataString)
        main.click(R.id.btnDescargarOfical)
        assertEquals("https://player.example/", shadowOf(app).nextStartedActivity.dataString)

        for (title in listOf("Canales", "Peliculas"))
            // Each drawer entry is found by its text, and touching it adds its fragment; both end
            // up in the support fragment manager in touch order.
            main.touchInDrawer(ArrayList<View>().also { main.findViewById<View>(R.id.nav_view).findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.single())
        assertEquals(listOf(CachedFragment::class.java, CachedListFragment::class.java), main.supportFragmentManager.fragments.map { it.javaClass })

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The first back press opens the drawer and the second closes it; neither leaves the
        // activity.
        main.onBackPressed()
        settle(main)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.onBackPressed()
        settle(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Menu row 0 is touched inside the open drawer and shows the password change panel.
        main.touchInDrawer(main.findViewById<ListView>(R.id.lstMenu).getChildAt(0))
        assertTrue(main.visible(R.id.lytCambiarContrasena))
    }

    @Test
    fun bannerAdClosedIsReportedByTheNextSessionPing() {
        val main = openMain()
        (main.findViewById<ViewGroup>(R.id.lytBanner).getChildAt(0) as AdView).adListener.onAdClosed()
        openMain()
        val sessions = backend.data().getJSONArray("Sesiones")
        assertEquals(listOf(0, 1), (0 until sessions.length()).map { sessions.getJSONObject(it).getInt("CargoPublicidad") })
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        val main = openMain()
        // Logging out through btnSalirAR clears the stored identity, starts the login screen and
        // finishes the main screen.
        prefs.setLoggedIn(true)
        main.click(R.id.btnSalirAR)
        assertNull(prefs.id)
        assertNull(prefs.name)
        assertEquals(0, prefs.userId)
        assertEquals(0, prefs.loginState)
        assertEquals(Login_Activity::class.java.name, startedClass())
        assertTrue(main.isFinishing)

        val login = open(Login_Activity::class.java)
        shadowOf(login).callOnActivityResult(64206, android.app.Activity.RESULT_OK,
                Intent().putExtra(CallbackManager.PROFILE, """{"id":"77","name":"Ana","email":"ana@correo.example"}"""))
        // The intent started by the sign-in is consumed so that startedClass below reads the one
        // from logout.
        shadowOf(app).nextStartedActivity
        val signedIn = open(MainActivity::class.java)
        assertTrue(signedIn.visible(R.id.btnSalir))
        signedIn.click(R.id.btnSalir)
        // This logout also clears the SDK's current access token.
        assertNull(AccessToken.getCurrentAccessToken())
        assertNull(prefs.id)
        assertEquals(Login_Activity::class.java.name, startedClass())
    }

    @Test
    fun deviceCheckPostsEachDevicesPortalState() {
        // A logged-in open triggers the device check, which posts back each device's status and
        // expiry to the backend.
        prefs.setLoggedIn(true)
        openMain()
        val devices = backend.data().getJSONArray("Dispositivos")
        waitUntil { devices.getJSONObject(0).getString("estatus") != "1" && devices.getJSONObject(1).getString("estatus") != "1" }
        assertEquals("3", devices.getJSONObject(0).getString("estatus"))
        assertEquals("2027-06-30", devices.getJSONObject(0).getString("vencimiento"))
        assertEquals("2", devices.getJSONObject(1).getString("estatus"))
    }
}
