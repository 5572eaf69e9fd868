/*
 * Exercises the channel screens end to end against the test backend. It covers tapping,
 * long-pressing and starring rows in the main list and grid, the channel detail and guide screens
 * with their reminder alarm, and the series drill-down. Each test opens the main activity, drives
 * views directly by id, pops the next started intent from the application shadow and opens the
 * target activity with that same intent. Reflection reads the VideoView's private URI and header
 * fields. Asynchronous loads are awaited with waitUntil or waitForToast instead of being asserted
 * at once.
 */
package com.valnovia.valnovia

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.google.android.gms.ads.AdView
import com.patoplayer.patoplayer.R
import com.valnovia.valnovia.Activity.CanalDetalleActivity
import com.valnovia.valnovia.Activity.GuiaDetalleActivity
import com.valnovia.valnovia.Activity.ReproductorActivity
import com.valnovia.valnovia.Activity.ReproductorSecundarioActivity
import com.valnovia.valnovia.Activity.SeriesActivity
import com.valnovia.valnovia.player.VideoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Every test here begins with openMain, so each starts from a freshly loaded main screen backed by
 * the shared backend data.
 */
class ChannelsTest : BackendTest() {
    /**
     * Fires the drawer menu's item click for the given position directly, with no row view and the
     * position reused as the id, so the activity's listener runs without layout or touch handling.
     */
    private fun MainActivity.choose(position: Int) {
        findViewById<ListView>(R.id.lstMenu).performItemClick(null, position, position.toLong())
    }

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so rows that are
     * not drawn on screen can still be inspected and clicked.
     */
    private fun row(list: android.widget.AdapterView<*>, position: Int): View = list.adapter.getView(position, null, list)

    private fun MainActivity.listRow(position: Int) = row(findViewById<ListView>(R.id.lstcanales), position)

    /**
     * Each call consumes one started intent, so calls must follow the order in which the code
     * under test started activities.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * VideoView has no public getter for the URI it was given, so the private mUri field is read
     * through reflection.
     */
    private fun VideoView.uri() = ReflectionHelpers.getField<Uri>(this, "mUri").toString()

    /**
     * Reads the request headers the player passed alongside the URI, again through reflection on a
     * private field.
     */
    private fun VideoView.headers() = ReflectionHelpers.getField<Map<String, String>?>(this, "mHeaders")

    @Test
    fun tapPlaysChannelWithReferOrHandsItToDefaultPlayer() {
        val main = openMain()
        // Row 0 of the list is channel 101; tapping it starts the main player, which must then set
        // both the stream URL under the backend and a Referer header.
        main.listRow(0).performClick()
        val play = nextStarted()
        assertEquals(ReproductorActivity::class.java.name, play.component!!.className)
        assertEquals(101, play.getIntExtra("CodCanal", 0))
        val video = open(ReproductorActivity::class.java, play).findViewById<VideoView>(R.id.videoView)
        assertEquals(backend.url() + "video/101.m3u8", video.uri())
        assertEquals(mapOf("Referer" to "https://canales.example/"), video.headers())

        // Grid row 1 is routed to the secondary player instead of the main one.
        row(main.findViewById<GridView>(R.id.grCanales), 1).performClick()
        assertEquals(ReproductorSecundarioActivity::class.java.name, nextStarted().component!!.className)

        // With a default external player stored in prefs, reopening the same intent no longer
        // plays in place: it starts an intent aimed at that package with the stream URL as data,
        // then finishes itself.
        prefs.defaultPlayer = "org.videolan.vlc"
        val handedOver = open(ReproductorActivity::class.java, play)
        val handOff = nextStarted()
        assertEquals("org.videolan.vlc", handOff.`package`)
        assertEquals(backend.url() + "video/101.m3u8", handOff.dataString)
        assertTrue(handedOver.isFinishing)
    }

    @Test
    fun copiesOfTypeEightSevenSevenShowBannerInListAndBlankTitleInGrid() {
        val main = openMain()
        // Menu position 6 loads a category of eight channels; index 7 has type 877, which the list
        // renders as an AdView and the grid as a tile with an empty title, while index 6 keeps its
        // normal title.
        main.choose(6)
        waitUntil { main.getChannels().size == 8 }
        assertTrue(main.listRow(7) is AdView)
        val tile = row(main.findViewById<GridView>(R.id.grCanales), 7)
        assertEquals("", tile.findViewById<TextView>(R.id.txtTitulo).text.toString())
        assertEquals("Concursos", row(main.findViewById<GridView>(R.id.grCanales), 6).findViewById<TextView>(R.id.txtTitulo).text.toString())
    }

    @Test
    fun longPressPreviewsChannelInDialog() {
        val main = openMain()
        main.listRow(0).performLongClick()
        // The long press adds a VideoPlayerFragment tagged "simple dialog" through the platform
        // fragment manager; executePendingTransactions commits it synchronously so the lookup on
        // the next line finds it.
        main.fragmentManager.executePendingTransactions()
        val preview = main.fragmentManager.findFragmentByTag("simple dialog") as VideoPlayerFragment
        assertTrue(preview.dialog!!.isShowing)
        assertEquals("Estreno Uno", preview.view!!.findViewById<TextView>(R.id.txtTitulo).text.toString())
        assertEquals(backend.url() + "video/101.m3u8", preview.view!!.findViewById<VideoView>(R.id.videoView).uri())
    }

    @Test
    fun starsFlipAtOnceAndServerKeepsFavourites() {
        val main = openMain()
        // The star flips the channel's favorite flag immediately, before the server answers; the
        // request is then awaited in the backend's request log.
        row(main.findViewById<GridView>(R.id.grCanales), 1).findViewById<View>(R.id.imgFavorito).performClick()
        assertTrue(main.getChannels()[1].favorite)
        waitUntil { backend.requests().contains("/Canal/Favorito") }
        // Position 3 lists favourites from the server, which now holds only the channel starred
        // above.
        main.choose(3)
        waitUntil { main.getChannels().map { it.title } == listOf("Estreno Dos") }
    }

    @Test
    fun infoShowsChannelAndGuide() {
        val main = openMain()
        main.listRow(0).findViewById<View>(R.id.btnInfo).performClick()
        val info = nextStarted()
        val detail = open(CanalDetalleActivity::class.java, info)
        val list = detail.findViewById<ListView>(R.id.lstGuia)
        // The detail loads the guide asynchronously, so the assertions wait until the list has an
        // adapter.
        waitUntil { list.adapter != null }
        assertEquals("Estreno Uno", detail.findViewById<TextView>(R.id.txtTituloBar).text.toString())
        assertEquals("Ahora: Noticias de la mañana", detail.findViewById<TextView>(R.id.txtTitulo).text.toString())
        assertEquals("Resumen informativo", detail.findViewById<TextView>(R.id.txtSinopsis).text.toString())
        assertEquals(java.util.TimeZone.getDefault().id, detail.findViewById<TextView>(R.id.txtZonaHoraria).text.toString())
        // The start time is checked only for its HH:MM shape, because the shown value depends on
        // the JVM time zone checked just above.
        assertTrue(detail.findViewById<TextView>(R.id.txtHoraInicio).text.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(50, detail.findViewById<ProgressBar>(R.id.pbHorario).progress)
        assertEquals(2, list.adapter.count)

        detail.findViewById<View>(R.id.faFavorito).performClick()
        // The favourite button toasts the server's JSON reply exactly as received.
        waitForToast("""{"Exito":true,"Mensaje":"Canal agregado a favoritos"}""")
        detail.findViewById<View>(R.id.imgPlay).performClick()
        val play = nextStarted()
        assertEquals(ReproductorActivity::class.java.name, play.component!!.className)
        assertEquals(info.getStringExtra("UrlCanal"), play.getStringExtra("UrlCanal"))
        // Playing from the detail closes the detail screen and carries over the same UrlCanal.
        assertTrue(detail.isFinishing)

        // Guide id G2 makes the detail show the "guide updating" text; an empty guide id shows the
        // "no guide" text right away, with no wait.
        val updating = open(CanalDetalleActivity::class.java, Intent(info).putExtra("GuiaID", "G2"))
        waitUntil { updating.findViewById<ListView>(R.id.lstGuia).adapter != null }
        assertEquals(app.getString(R.string.str_guiaactualizando), updating.findViewById<TextView>(R.id.txtTitulo).text.toString())
        val none = open(CanalDetalleActivity::class.java, Intent(info).putExtra("GuiaID", ""))
        assertEquals(app.getString(R.string.str_noguia), none.findViewById<TextView>(R.id.txtTitulo).text.toString())
        assertTimersEndOnDestroy(CanalDetalleActivity::class.java, Intent(info).putExtra("GuiaID", ""))

        // With the backend stopped, the load fails: a generic error toast appears and the loading
        // overlay is hidden.
        backend.stop()
        val failed = open(CanalDetalleActivity::class.java, info)
        waitForToast("Ocurrio un error favor de intentar nuevamente")
        assertEquals(View.GONE, failed.findViewById<View>(R.id.lytCargando).visibility)
    }

    @Test
    fun guideEntryShowsTimesAndItsReminderPostsNotification() {
        val main = openMain()
        main.listRow(0).findViewById<View>(R.id.btnInfo).performClick()
        val detail = open(CanalDetalleActivity::class.java, nextStarted())
        val list = detail.findViewById<ListView>(R.id.lstGuia)
        waitUntil { list.adapter != null }
        // Guide row 1 opens GuiaDetalleActivity for that programme.
        list.performItemClick(null, 1, 1)
        val guideIntent = nextStarted()
        assertTimersEndOnDestroy(GuiaDetalleActivity::class.java, guideIntent)
        val guide = open(GuiaDetalleActivity::class.java, guideIntent)
        assertEquals("Película de estreno", guide.findViewById<TextView>(R.id.txtTitulo).text.toString())
        assertEquals("Acción y aventura", guide.findViewById<TextView>(R.id.txtSinopsis).text.toString())
        assertTrue(guide.findViewById<TextView>(R.id.txtHorario).text.matches(Regex("DE \\d\\d:\\d\\d A \\d\\d:\\d\\d")))
        // For this entry the start label stays blank while the minutes label and circular progress
        // carry the time values served by the backend.
        assertEquals("", guide.findViewById<TextView>(R.id.txtTiempoComenzar).text.toString())
        assertEquals("30 Minuto(s)", guide.findViewById<TextView>(R.id.txtTiempoComenzarMinutos).text.toString())
        assertEquals(97, guide.findViewById<ProgressBar>(R.id.circularProgressbar).progress)

        guide.findViewById<View>(R.id.faAgendar).performClick()
        waitForToast("Recordatorio Agregado")
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        // Sending the scheduled alarm's PendingIntent runs what the alarm would run, which posts
        // the reminder notification asynchronously.
        alarm!!.operation!!.send()
        waitUntil { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications[0]
        assertEquals("Estreno Uno", shadowOf(posted).contentTitle.toString())
        // The notification text joins "Ahora:" and the programme title with no space between them.
        assertEquals("Ahora:Película de estreno", shadowOf(posted).contentText.toString())
    }

    @Test
    fun seriesWalkDownSeasonsToLinksAndBackUp() {
        val main = openMain()
        main.choose(8)
        // Menu position 8 holds a single item of type 3, which opens SeriesActivity instead of a
        // player.
        waitUntil { main.getChannels().map { it.type } == listOf(3) }
        main.listRow(0).performClick()
        val seriesIntent = nextStarted()
        assertTimersEndOnDestroy(SeriesActivity::class.java, seriesIntent)
        val series = open(SeriesActivity::class.java, seriesIntent)
        val list = series.findViewById<ListView>(R.id.lstTemporadaSerie)
        // Rebuilds every row from the current adapter; with no adapter yet it returns an empty
        // list, so waitUntil keeps polling.
        fun titles(): List<String> = (0 until (list.adapter?.count ?: 0)).map {
            row(list, it).findViewById<TextView>(R.id.txtDescripcion).text.toString()
        }
        waitUntil { titles() == listOf("Detectives") }
        row(list, 0).performClick()
        waitUntil { titles() == listOf("Temporada 1", "Temporada 2") }
        row(list, 0).performClick()
        waitUntil { titles() == listOf("Capítulo 1", "Capítulo 2") }
        // The second chapter starts the player with its own id, its category id and its mp4 URL.
        row(list, 1).performClick()
        val play = nextStarted()
        assertEquals(6112, play.getIntExtra("CodCanal", 0))
        assertEquals(61, play.getIntExtra("CategoriaLiveID", 0))
        assertEquals(backend.url() + "video/6112.mp4", play.getStringExtra("UrlCanal"))

        // Each back press climbs one level, from chapters to seasons to the series, and a press at
        // the top level finishes the activity.
        series.onBackPressed()
        waitUntil { titles() == listOf("Temporada 1", "Temporada 2") }
        series.onBackPressed()
        waitUntil { titles() == listOf("Detectives") }
        series.onBackPressed()
        assertTrue(series.isFinishing)
    }
}
