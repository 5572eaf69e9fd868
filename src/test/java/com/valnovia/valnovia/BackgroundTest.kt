/*
 * Robolectric tests of the app's background parts that need no backend. They check the messaging
 * service posting a notification or scheduling a job, the token refresh log, and the wakeful
 * receiver whose service releases the wake lock. Two library pieces are also covered: a round trip
 * through the JSON mapper and the user-agent component built from library versions. Each test
 * builds the service or object directly and checks its effects through shadows or logs.
 */
package com.valnovia.valnovia

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.google.firebase.database.util.JsonMapper
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.platforminfo.DefaultUserAgentPublisher
import com.google.firebase.platforminfo.KotlinDetector
import com.google.firebase.platforminfo.LibraryVersion
import com.valnovia.valnovia.Utilidades.MyFirebaseInstanceIDService
import com.valnovia.valnovia.Utilidades.MyFirebaseMessagingService
import com.valnovia.valnovia.Utilidades.MyJobService
import com.valnovia.valnovia.Utilidades.MyWakefulReceiver
import com.valnovia.valnovia.Utilidades.WakefulIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.util.ReflectionHelpers
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    /**
     * A getter, so each use reads the current test's application rather than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun notificationMessagePostsItOpeningMain() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
                .onMessageReceived(RemoteMessage("/topics/news", emptyMap(), RemoteMessage.Notification(null, "Nuevo canal")))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Canales TV", shadowOf(posted).contentTitle.toString())
        assertEquals("Nuevo canal", shadowOf(posted).contentText.toString())
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun dataMessageSchedulesTheJobWhichRuns() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
                .onMessageReceived(RemoteMessage("/topics/news", mapOf("canal" to "101"), null))
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        val job = shadowOf(app).nextStartedService
        assertEquals(MyJobService::class.java.name, job.component!!.className)
        // Robolectric only records started services, so the test builds and starts the job service
        // from the recorded intent.
        val service = Robolectric.buildService(MyJobService::class.java, job).create().startCommand(0, 1).get()
        assertTrue(ShadowLog.getLogsForTag("MyJobService").any { it.msg == "Performing long running task in scheduled job" })
        // The job must stop itself once its logged work is done.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun tokenRefreshReadsTheCurrentToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService::class.java).onTokenRefresh()
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").any { it.msg == "Refreshed token: " + FirebaseInstanceId.getInstance().getToken() })
    }

    @Test
    fun wakefulReceiverStartsServiceThatReleasesTheWakeLock() {
        // An empty intent is enough; the receiver does not read its contents.
        MyWakefulReceiver().onReceive(app, Intent())
        val started = shadowOf(app).nextStartedService
        assertEquals(WakefulIntentService::class.java.name, started.component!!.className)
        // The receiver holds the lock when it starts the service. Only the service's finished work
        // may release it, so the loop below runs the looper for up to 5 s until the lock is
        // released.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        Robolectric.buildService(WakefulIntentService::class.java, started).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 5000
        while (lock.isHeld && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(lock.isHeld)
    }

    @Test
    fun jsonMapperTurnsMapsListsAndScalarsIntoJsonAndBack() {
        val json = JsonMapper.serializeJson(mapOf<String, Any?>("canal" to "Uno", "numeros" to listOf(1, 2.5, true), "nada" to null))
        val back = JsonMapper.parseJson(json)
        assertEquals("Uno", back["canal"])
        // Numbers keep their kinds through the round trip: 1 stays an Int and 2.5 a Double, which
        // the list equality relies on.
        assertEquals(listOf(1, 2.5, true), back["numeros"])
        // A null value survives as a key that is present with null, not as a missing key.
        assertTrue(back.containsKey("nada") && back["nada"] == null)
        // Strings are written quoted, with an inner quote escaped by a backslash.
        assertEquals("\"a\\\"b\"", JsonMapper.serializeJsonValue("a\"b"))
        assertEquals("null", JsonMapper.serializeJsonValue(null))
        assertEquals(5, JsonMapper.parseJsonValue("5"))
        assertNull(JsonMapper.parseJsonValue("null"))
        assertEquals(listOf(1, mapOf("x" to "y")), JsonMapper.parseJsonValue("[1,{\"x\":\"y\"}]"))
        // parseJson expects a JSON object, so a top-level array and malformed text must both fail
        // with IOException.
        for (bad in listOf("[1,2]", "{oops")) {
            try {
                JsonMapper.parseJson(bad)
                throw AssertionError("parsed $bad")
            } catch (expected: IOException) {
            }
        }
    }

    @Test
    fun userAgentComponentBuildsPublisherFromRegisteredVersions() {
        val component = DefaultUserAgentPublisher.component()
        // linkedSetOf keeps insertion order, which fixes the order of the two entries in the
        // expected string.
        val versions = linkedSetOf(LibraryVersion("fire-core", "19.0.0"), LibraryVersion("kotlin", KotlinDetector.detectVersion()))
        // A minimal container that answers with the versions for LibraryVersion and an empty set
        // for any other type, so create runs without a component runtime.
        val publisher = component.factory.create(object : com.google.firebase.components.ComponentContainer {
            @Suppress("UNCHECKED_CAST")
            override fun <T> setOf(type: Class<T>): Set<T> = if (type == LibraryVersion::class.java) versions as Set<T> else emptySet()
        })
        // userAgent is private, so it is read by reflection. The expected text assumes
        // detectVersion() returns KotlinVersion.CURRENT in its string form.
        assertEquals("fire-core/19.0.0 kotlin/" + KotlinVersion.CURRENT, ReflectionHelpers.getField<String>(publisher, "userAgent"))
    }
}
