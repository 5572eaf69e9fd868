package com.valnovia.valnovia

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.RuntimeEnvironment
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Activity.Splash_Activity
import com.valnovia.valnovia.Utilidades.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashOpensOnItsLayout() {
        val splash = Robolectric.buildActivity(Splash_Activity::class.java).setup().get()
        assertNotNull(splash.findViewById(R.id.lytInformacionVercion))
        assertEquals(View.GONE, splash.findViewById<View>(R.id.lytVpnActivada).visibility)
    }

    @Test
    fun mainOpensWithStoredUserShowingDrawerAndToolbar() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        prefs.setId("abc")
        prefs.setName("Ana")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertNotNull(main.supportActionBar)
        assertSame(toolbar, main.findViewById(R.id.toolbar))
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(main.findViewById<View>(R.id.nav_view))
        assertEquals("Ana", main.findViewById<android.widget.TextView>(R.id.txtNombre).text.toString())
    }
}
