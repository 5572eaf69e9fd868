/*
 * Checks how MainActivity starts against the backend. A signed-in user sees the toolbar, the
 * drawer and their name. The session answer fills the stored preferences. An unofficial version
 * stops after the ping. Categories fill both drawer lists and open the first visible one. A
 * stopped backend ends in an error toast. Each test signs in, opens the activity and waits with
 * waitUntil for the loaded state before asserting.
 */
package com.valnovia.valnovia

import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.model.CategoryItem
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class MainStartTest : BackendTest() {
    @Test
    fun opensWithStoredUserShowingDrawerAndToolbar() {
        signIn(name = "Ana")
        val main = open(MainActivity::class.java)
        assertNotNull(main.supportActionBar)
        // Waiting for the channel list's adapter makes the back press act after loading rather
        // than during it.
        waitUntil { main.findViewById<ListView>(R.id.lstcanales).adapter != null }
        // Back is expected to open the drawer here instead of closing the activity.
        main.onBackPressed()
        settle(main)
        assertEquals(true, main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        assertEquals("Ana", main.findViewById<TextView>(R.id.txtNombre).text.toString())
    }

    @Test
    fun sessionRequestStoresUserPasswordAndPremium() {
        signIn()
        open(MainActivity::class.java)
        // The session answer arrives asynchronously, so the test waits for the user id before
        // reading the other stored values.
        waitUntil { prefs.userId == 40 }
        assertEquals("1234", prefs.password)
        assertEquals(1, prefs.premium)
    }

    @Test
    fun unofficialVersionShowsItsPanelAndLoadsNothingMore() {
        // With no official versions listed, the backend's ping matches no app version and answers
        // user 1 with no password and no premium, which is why userId is expected to be 1.
        backend.data().put("VersionesOficiales", JSONArray())
        signIn()
        val main = open(MainActivity::class.java)
        waitUntil { main.findViewById<View>(R.id.lytVersionNoOficial).visibility == View.VISIBLE }
        assertEquals(1, prefs.userId)
        assertEquals(View.GONE, main.findViewById<View>(R.id.lytCargando).visibility)
        // The pause gives the activity time to send any further request, so a log holding only the
        // ping shows that nothing more was loaded.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(listOf("/Usuario/Ping"), backend.requests())
    }

    @Test
    fun categoriesFillDrawerAndFirstVisibleOneOpens() {
        signIn()
        val main = open(MainActivity::class.java)
        val list = main.findViewById<ListView>(R.id.lstcanales)
        waitUntil { list.adapter != null }
        val menu = (0 until main.getCategories().size).map { main.getCategories()[it].category }
        // Four fixed entries come before the categories. Adultos precedes Premier, yet Premier is
        // expected to open as the first visible category.
        assertEquals(listOf("Contraseña", "Ocultar Categorias", "Reproductores", "Favoritos", "Adultos", "Premier"), menu.take(6))
        assertEquals(listOf("Estreno Uno", "Estreno Dos"), main.getChannels().map { it.title })
        settle(main)
        // Only children drawn with a height count, so rows the ListView keeps off screen stay out
        // of the comparison.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.getGlobalVisibleRect(android.graphics.Rect()) && it.height > 0 }
        assertEquals(listOf("Estreno Uno", "Estreno Dos"), rows.map { it.findViewById<TextView>(R.id.txtTitulo).text.toString() })
        assertEquals(2, main.findViewById<GridView>(R.id.grCanales).adapter.count)
        assertEquals("Premier", main.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(menu.size, main.findViewById<ListView>(R.id.lstMenu).adapter.count)
    }

    @Test
    fun threeFailedCategoryRequestsShowErrorToast() {
        signIn()
        // The backend is stopped before the activity opens, so every category request fails and
        // the retries run out into the toast.
        backend.stop()
        val main = open(MainActivity::class.java)
        waitForToast("Ocurrio un error al consultar las categorias favor de recargar")
        assertEquals(View.GONE, main.findViewById<View>(R.id.lytCargando).visibility)
    }
}
