/*
 * Robolectric tests that drive chapter downloads through DownloadDialogListener against a local
 * HttpServer, set as the HTTP proxy so that requests for any host reach it. The server answers
 * .bok paths with a fixed two-line body and the chosen status and records the file name of each
 * successful answer; other paths get 404. Each test sets a choice through spareIndex and clicks
 * the dialog listener. It then runs the main looper until a condition holds and checks the files
 * in the temporary folder, the names served and the activity started.
 */
package app.download

import app.base.AppState
import app.base.DownloadDialogListener
import com.google.firebase.messaging.FirebaseMessaging
import com.obbetro.ibnekathir.english.Obbetro_Ayyat_list
import com.obbetro.ibnekathir.english.Obbetro_Surah_List
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

/** Chapter download (DownloadDialogListener, DownloadTask) from a local server used as the HTTP proxy. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: HttpServer
    private var status = 200
    private val served: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private lateinit var list: Obbetro_Surah_List
    private val folder get() = File(list.sdcardPath + AppState.folderNames[1])

    @Before
    fun up() {
        // Port 0 lets the system pick a free port, which is read back from server.address for the
        // proxy settings.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = "#####\nSection text\n".toByteArray()
            val code = if (ex.requestURI.path.endsWith(".bok")) status else 404
            if (code == 200) served += ex.requestURI.path.substringAfterLast('/')
            ex.sendResponseHeaders(code, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1"); System.setProperty("http.proxyPort", "${server.address.port}")
        AppState.surahIndex = 0
        list = Robolectric.buildActivity(Obbetro_Surah_List::class.java).setup().get()
        // Gives the background work started by setup time to post back to the main looper before
        // the storage path is moved to the temporary folder and the activities started so far are
        // cleared.
        repeat(20) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        list.sdcardPath = tmp.root.absolutePath + "/"
        shadowOf(list).clearNextStartedActivities()
    }

    @After
    fun down() {
        server.stop(0)
        System.clearProperty("http.proxyHost"); System.clearProperty("http.proxyPort")
        // AppState, chapterIds and subscribedTopics are static and outlive a test, so they are
        // reset here to keep the tests independent.
        AppState.surahIndex = 0; AppState.bookmarks.clear(); Obbetro_Surah_List.chapterIds.clear(); FirebaseMessaging.subscribedTopics.clear()
    }

    private fun download(choice: Int, done: () -> Boolean) {
        list.spareIndex = choice
        DownloadDialogListener(list).onClick(null, 0)
        val end = System.currentTimeMillis() + 20000
        // Download threads post their results to the main looper, which Robolectric runs only when
        // idled, so the loop idles it every 20 ms until done() holds or 20 seconds pass.
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue("download did not finish", done())
    }

    private fun sectionListOpened() = shadowOf(list).peekNextStartedActivity()?.component?.className == Obbetro_Ayyat_list::class.java.name

    @Test
    fun downloadThisChapter() {
        AppState.surahIndex = 2
        // Choice 0 with surahIndex 2 downloads only the third surah's file, 3.bok.
        download(0, ::sectionListOpened)
        assertEquals("#####\nSection text\n", File(folder, "3.bok").readText())
        assertEquals(listOf("3.bok"), served.toList())
    }

    @Test
    fun downloadAllMissingChapters() {
        folder.mkdirs()
        val missing = listOf(5, 51, 114)
        // With every file except 5, 51 and 114 already present, choice 1 must request exactly
        // those three, in ascending order, and leave all 114 files in place.
        for (n in 1..114) if (n !in missing) File(folder, "$n.bok").writeText("x")
        download(1, ::sectionListOpened)
        assertEquals(missing.map { "$it.bok" }, served.toList())
        assertTrue((1..114).all { File(folder, "$it.bok").exists() })
        assertFalse(list.downloadingAll)
    }

    @Test
    fun serverErrorShowsToast() {
        // A 500 response makes DownloadTask end with 4, so the test waits for a toast rather than
        // the section list and expects no file and no started activity.
        status = 500
        download(0) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error in Network Connection", ShadowToast.getTextOfLatestToast())
        assertFalse(File(folder, "1.bok").exists())
        assertNull(shadowOf(list).peekNextStartedActivity())
    }
}
