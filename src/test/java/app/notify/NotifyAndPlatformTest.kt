/*
 * Robolectric tests for platform features reached from the app's screens and its messaging
 * service. They cover the notification permission request on the surah list, its topic
 * subscription, the review flow run on back from the section list, and notifications built from
 * push data. The static topics in FirebaseMessaging and the Picasso singleton are reset before and
 * after each test. The push test serves images from a local HttpServer and checks that a
 * notification is posted at once and posted again after its images are fetched.
 */
package app.notify

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.obbetro.ibnekathir.english.Obbetro_Ayyat_list
import com.obbetro.ibnekathir.english.Obbetro_Surah_List
import com.obbetro.ibnekathir.english.R
import com.pandalibs.fcmlib.PandaFirebaseMessagingService
import com.squareup.picasso.Picasso
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The notification permission, push notifications, the topic subscription and the in-app review. */
@RunWith(RobolectricTestRunner::class)
class NotifyAndPlatformTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null

    private fun settle() = repeat(20) { Thread.sleep(20); ShadowLooper.idleMainLooper() }

    private fun surahList(): Obbetro_Surah_List {
        // Clearing the active network info gives every surah list built here the same no-network
        // state.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        return Robolectric.buildActivity(Obbetro_Surah_List::class.java).setup().get()
    }

    @Before @After
    fun reset() {
        FirebaseMessaging.subscribedTopics.clear()
        // Stopping with delay 0 shuts the server down at once, and setting it to null keeps the
        // second run of reset from stopping it again.
        server?.stop(0); server = null
        // Picasso keeps a singleton bound to the application of the test that made it
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun surahListAsksNotificationPermissionAndToastsOnlyOnGrant() {
        val list = surahList()
        val req = shadowOf(list).lastRequestedPermission
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), req.requestedPermissions)
        // A denial must not toast; only the grant that follows shows the permission_granted text.
        list.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(ShadowToast.getTextOfLatestToast())
        list.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(list.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS) // already granted: not asked again
        assertNull(shadowOf(surahList()).lastRequestedPermission)
    }

    @Test
    fun surahListSubscribesToPackageTopic() {
        surahList()
        // Exactly one subscription is expected, and its topic is the package name.
        assertEquals(setOf(app.packageName), FirebaseMessaging.subscribedTopics.toSet())
    }

    @Test
    fun backOnSectionListRunsReviewFlowAndLogsSuccess() {
        val sections = Robolectric.buildActivity(Obbetro_Ayyat_list::class.java).setup().get()
        settle()
        // Back on the section list starts the review flow, and the second settle lets the chained
        // completion listener write its log before the check.
        sections.onBackPressed()
        settle()
        assertTrue(ShadowLog.getLogsForTag("MyRatingTag").any { it.msg.contains("success -> true") })
    }

    @Test
    fun pushMessagePostsNotificationOpeningPackageOrStoreWithImages() {
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        val hits = Collections.synchronizedList(mutableListOf<String>())
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { server = it }
        // Every request gets the same decoded bytes, whatever its path, and each path is recorded
        // in hits.
        srv.createContext("/") { ex -> hits.add(ex.requestURI.path); ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        srv.start()
        val base = "http://127.0.0.1:${srv.address.port}"
        // Acquiring a client for Picasso's provider authority brings that provider up before any
        // push needs Picasso; the client is not kept.
        app.contentResolver.acquireContentProviderClient("${app.packageName}.com.squareup.picasso")!!.close()
        val launcher = ComponentName("com.example.installed", "com.example.installed.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        // A launcher intent filter makes com.example.installed look installed, so its notification
        // opens it; com.example.missing has no filter, and its notification opens the store
        // instead.
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val manager = app.getSystemService(NotificationManager::class.java)
        val service = Robolectric.setupService(PandaFirebaseMessagingService::class.java)
        fun push(pkg: String, extra: Bundle.() -> Unit = {}): Int {
            service.onMessageReceived(RemoteMessage(Bundle().apply {
                putString("icon", "$base/icon.png"); putString("title", "Title"); putString("short_desc", "Short"); putString("package", pkg); extra()
            }))
            ShadowLooper.idleMainLooper()
            // notificationCounter holds the id of the latest notification, which is how the test
            // finds it in the shadow manager.
            return PandaFirebaseMessagingService.notificationCounter.get()
        }
        // Applying the RemoteViews to a throwaway FrameLayout gives real views from which to read
        // the texts and images.
        fun views(id: Int): View = shadowOf(manager).getNotification(id).contentView.apply(app, FrameLayout(app))

        val id = push(launcher.packageName) { putString("feature_image", "$base/feature.png") }
        val n = shadowOf(manager).getNotification(id)
        assertEquals(app.getString(R.string.default_notification_channel_id), n.channelId)
        assertEquals("Title", views(id).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Short", views(id).findViewById<TextView>(R.id.tv_short_desc).text.toString())
        assertEquals(launcher, shadowOf(n.contentIntent).savedIntent.component)
        // Cancelling leaves the id empty, so the loop below can tell when the post with images
        // arrives.
        manager.cancel(id) // posted again once the images are in

        val store = shadowOf(shadowOf(manager).getNotification(push("com.example.missing")).contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.missing", store.dataString)

        // Up to 150 rounds of a 20 ms sleep plus 50 ms of looper time wait for the images to be
        // fetched and the notification to be posted again.
        repeat(150) { if (shadowOf(manager).getNotification(id) == null) { Thread.sleep(20); ShadowLooper.idleMainLooper(50, MILLISECONDS) } }
        assertTrue(hits.containsAll(listOf("/icon.png", "/feature.png")))
        assertTrue(views(id).findViewById<ImageView>(R.id.iv_icon).drawable is BitmapDrawable)
        assertEquals(View.VISIBLE, views(id).findViewById<View>(R.id.iv_feature).visibility)
    }
}
