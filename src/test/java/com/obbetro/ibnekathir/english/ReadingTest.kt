package com.obbetro.ibnekathir.english

import android.app.Activity
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import app.base.AppState
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import quickaction.ActionMenuItem

internal fun settle() = repeat(20) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
internal inline fun <reified T : Activity> open(): T = Robolectric.buildActivity(T::class.java).setup().get().also { settle() }
internal fun resetState() {
    AppState.surahIndex = 0; AppState.ayatIndex = 0; AppState.pageIndex = 0
    AppState.bookmarks.clear(); AppState.currentText = ""; displaydata.pages.clear()
    FirebaseMessaging.subscribedTopics.clear()
}
internal fun row(list: ListView, i: Int): View = list.adapter.getView(i, null, list)
internal fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
internal fun menu(id: Int) = ActionMenuItem().also { it.id = id }
internal fun nextClass(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

/** The surah list, section list, reader and its Previous / Next / Goto menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReadingTest {
    @Before @After fun reset() = resetState()

    private fun reader(surah: Int, section: Int): displaydata {
        AppState.surahIndex = surah; AppState.ayatIndex = section; AppState.pageIndex = 0
        return open()
    }
    private fun flipper(r: displaydata) = r.pageFlipper
    private fun page(r: displaydata) = (flipper(r).currentView as TextView).text.toString()
    private fun touch(r: displaydata, action: Int, x: Float) = r.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 200f, 0))

    @Test
    fun surahListShowsEverySurahAndOpensTheTappedOne() {
        val s = open<Obbetro_Surah_List>()
        val list = s.findViewById<ListView>(R.id.TopicsListsurahmain)
        assertEquals(114, list.adapter.count)
        assertEquals("001", text(row(list, 0), R.id.ListItemNumber))
        assertEquals("Al-Fatihah", text(row(list, 0), R.id.ListItemText).trim())
        assertEquals("114", text(row(list, 113), R.id.ListItemNumber))
        assertEquals("An-Nas", text(row(list, 113), R.id.ListItemText).trim())
        list.performItemClick(row(list, 1), 1, list.adapter.getItemId(1))
        assertEquals(1, AppState.surahIndex)
        assertEquals(Obbetro_Ayyat_list::class.java.name, nextClass(s))
        val loading = ShadowDialog.getLatestDialog()
        repeat(10) { if (loading.isShowing) settle() } // its own thread closes it after 1.5 s
        assertFalse(loading.isShowing)
    }

    @Test
    fun sectionListShowsSectionsAndBookmarksAndOpensReader() {
        AppState.surahIndex = 1
        AppState.pageIndex = 3
        AppState.bookmarks.addAll(listOf("1:2:3:here", "1:3:5:other surah"))
        val a = open<Obbetro_Ayyat_list>()
        assertEquals("2. Al-Baqarah", a.findViewById<TextView>(R.id.textView1).text.toString())
        val list = a.findViewById<ListView>(R.id.TopicsListsurahmain)
        assertEquals(15, list.adapter.count)
        assertEquals("001", text(row(list, 0), R.id.ListItemNumber))
        assertEquals("015", text(row(list, 14), R.id.ListItemNumber))
        fun icon(i: Int) = shadowOf(row(list, i).findViewById<ImageView>(R.id.ListItemImg).drawable).createdFromResId
        assertEquals(R.drawable.bookmarkedicon, icon(2))
        assertEquals(R.drawable.bookopenicon, icon(4))
        list.performItemClick(row(list, 4), 4, 4)
        assertEquals(4, AppState.ayatIndex)
        assertEquals(0, AppState.pageIndex)
        assertEquals(displaydata::class.java.name, nextClass(a))
    }

    @Test
    fun readerPagesSwipesTogglesHeaderAndUsesStoredTextSize() {
        val r = reader(0, 0)
        val n = flipper(r).childCount
        assertTrue("pages: $n", n > 1)
        val section = RuntimeEnvironment.getApplication().assets.open("data/Obbetro_IbneKathir_English/1.bok").bufferedReader()
            .readLines().filter { !it.contains("#####") }.joinToString("") { it.replace("$$$$$", "\n\n") }.trim()
        assertEquals(section, displaydata.pages.joinToString("")) // every word of the section, on some page
        val c = Robolectric.buildActivity(displaydata::class.java).setup()
        repeat(8) { c.pause().resume() } // each resume starts another reader thread
        repeat(5) { settle() }
        assertEquals(section, displaydata.pages.joinToString(""))
        assertEquals(n, flipper(c.get()).childCount)
        assertEquals(displaydata.pages[0], page(r))
        val indicator = r.findViewById<TextView>(R.id.textCurrPage)
        assertEquals("1/$n", indicator.text.toString())
        touch(r, MotionEvent.ACTION_DOWN, 250f); touch(r, MotionEvent.ACTION_UP, 50f)
        assertEquals(displaydata.pages[1], page(r))
        assertEquals("2/$n", indicator.text.toString())
        touch(r, MotionEvent.ACTION_DOWN, 50f); touch(r, MotionEvent.ACTION_UP, 250f)
        assertEquals("1/$n", indicator.text.toString())
        val header = r.findViewById<View>(R.id.lLayoutHeader)
        touch(r, MotionEvent.ACTION_DOWN, 100f); touch(r, MotionEvent.ACTION_UP, 100f)
        assertEquals(View.VISIBLE, header.visibility)
        assertTrue(r.actionMenu.isShowing)
        touch(r, MotionEvent.ACTION_DOWN, 100f); touch(r, MotionEvent.ACTION_UP, 100f)
        assertEquals(View.INVISIBLE, header.visibility)
        assertFalse(r.actionMenu.isShowing)

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_SHARED_PREF", 0)
        prefs.edit().putInt("fontSize", 40).commit()
        displaydata.pages.clear()
        assertTrue(flipper(reader(0, 0)).childCount > n)
        fun pagesIn(font: String): Int {
            prefs.edit().putString("fontFace", font).commit()
            displaydata.pages.clear()
            return flipper(reader(0, 0)).childCount
        }
        val (condensed, bold) = pagesIn("AMAZE") to pagesIn("VERDANA")
        assertTrue("$condensed -> $bold", bold > condensed) // pages are measured in the font they show
    }

    @Test
    fun pinchSpreadingEnlargesAndClosingShrinksTheText() {
        val r = reader(0, 0)
        fun pinch(action: Int, x0: Float, x1: Float) = r.onTouchEvent(MotionEvent.obtain(0, 0, action, 2,
            Array(2) { MotionEvent.PointerProperties().apply { id = it } },
            arrayOf(x0, x1).map { x -> MotionEvent.PointerCoords().apply { this.x = x; y = 200f } }.toTypedArray(),
            0, 0, 1f, 1f, 0, 0, 0, 0))
        val second = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        val (size, pages) = r.fontSize to flipper(r).childCount
        pinch(second, 200f, 280f)
        for (d in 1..5) pinch(MotionEvent.ACTION_MOVE, 200f - 16 * d, 280f + 16 * d) // first finger moves left
        assertEquals(size + 10, r.fontSize)
        val grown = flipper(r).childCount
        assertTrue("$pages -> $grown", grown > pages)
        pinch(second, 40f, 440f) // a new pinch, wider than the last one ended
        for (d in 1..5) pinch(MotionEvent.ACTION_MOVE, 40f + 16 * d, 440f - 16 * d)
        assertEquals(size to pages, r.fontSize to flipper(r).childCount)
    }

    @Test
    fun readerShowsOnlyTheChosenSection() {
        reader(1, 6)
        val all = displaydata.pages.joinToString("")
        assertTrue(all, all.startsWith("Surah 2, Al-Baqarah, section 7."))
        assertFalse(all, all.contains("section 6.") || all.contains("section 8."))
    }

    @Test
    fun nextAndPreviousStayWithinTheSurah() {
        var r = reader(1, 13)
        r.onItemClick(menu(5))
        assertEquals(14, AppState.ayatIndex)
        assertTrue(r.isFinishing)
        assertEquals(displaydata::class.java.name, nextClass(r))
        r = reader(1, 14)
        r.onItemClick(menu(5))
        assertEquals(14, AppState.ayatIndex)
        assertFalse(r.isFinishing)
        assertNull(nextClass(r))
        r.onItemClick(menu(1))
        assertEquals(13, AppState.ayatIndex)
        assertTrue(r.isFinishing)
        assertEquals(displaydata::class.java.name, nextClass(r))
        r = reader(1, 0)
        r.onItemClick(menu(1))
        assertEquals(0, AppState.ayatIndex)
        assertFalse(r.isFinishing)
        assertNull(nextClass(r))
    }

    @Test
    fun gotoReopensTheReaderAtThePickedSurahAndSection() {
        val r = reader(0, 0)
        r.onItemClick(menu(3))
        settle()
        assertTrue(r.gotoDialog.isShowing)
        r.surahNameView.performClick()
        settle()
        val chapters = r.chapterDialog
        chapters.listView.performItemClick(null, 1, 1)
        chapters.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val bar = r.gotoDialog.findViewById<SeekBar>(R.id.AyahSeekBar)
        bar.progress = bar.max
        r.gotoDialog.findViewById<Button>(R.id.ButtonGoto).performClick()
        assertEquals(1, AppState.surahIndex)
        assertEquals(14, AppState.ayatIndex)
        assertEquals(displaydata::class.java.name, nextClass(r))
        assertTrue(r.isFinishing)
        open<displaydata>()
        assertTrue(displaydata.pages[0].startsWith("Surah 2, Al-Baqarah, section 15."))
    }
}
