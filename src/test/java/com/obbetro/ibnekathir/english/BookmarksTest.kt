/*
 * Drives the bookmark screens through Robolectric, using the shared helpers from ReadingTest.kt
 * and the global AppState, which every test resets before and after. A bookmark string holds a
 * leading 1, then the surah and section as one-based numbers, then the note. For example,
 * surahIndex 1 with ayatIndex 2 is stored as 1:2:3:my note. The reader adds bookmarks, the surah
 * list saves them on Back and loads them when it starts, and BookMarks_List sorts, opens and
 * deletes them.
 */
package com.obbetro.ibnekathir.english

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.base.AppState
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Bookmarks made in the reader, saved and loaded by the surah list, listed, opened and deleted. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookmarksTest {
    @Before @After fun reset() = resetState()

    @Test
    fun readerBookmarkButtonStoresOnceAndRefusesTheSameSection() {
        // This existing bookmark has the same section number, 3, but a different surah. The
        // duplicate check must therefore compare the surah as well, or the new bookmark would be
        // wrongly refused.
        AppState.bookmarks.add("1:3:3:other surah")
        AppState.surahIndex = 1; AppState.ayatIndex = 2
        val r = open<displaydata>()
        val button = r.findViewById<android.view.View>(R.id.bookmarkbutton)
        button.performClick()
        assertTrue(r.bookmarkDialog.isShowing)
        r.bookmarkDialog.findViewById<EditText>(R.id.EditText01).setText("my note")
        r.bookmarkDialog.findViewById<Button>(R.id.ButtonOk).performClick()
        assertEquals(listOf("1:3:3:other surah", "1:2:3:my note"), AppState.bookmarks)
        val first = r.bookmarkDialog
        // A second click on the section that is already saved only shows a toast: the dialog
        // object is not rebuilt and nothing is added.
        button.performClick()
        assertEquals("Book Mark Already Exists.", ShadowToast.getTextOfLatestToast())
        assertSame(first, r.bookmarkDialog)
        assertEquals(2, AppState.bookmarks.size)
    }

    @Test
    fun backOnSurahListSavesBookmarksAndTheNextStartReadsThem() {
        val saved = listOf("1:2:5:b", "1:1:1:a")
        val s = open<Obbetro_Surah_List>()
        AppState.bookmarks.addAll(saved)
        s.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Clearing the in-memory list proves that the second start of the list reads the saved
        // copy, which comes back in its saved order, unsorted.
        AppState.bookmarks.clear()
        open<Obbetro_Surah_List>()
        assertEquals(saved, AppState.bookmarks)
    }

    @Test
    fun bookmarksListIsSortedOpensAndDeletes() {
        // The bookmarks are added out of order, so the assertions below prove that the list sorts
        // them by surah and section.
        AppState.bookmarks.addAll(listOf("1:2:5:second", "1:1:1:first"))
        val b = open<BookMarks_List>()
        val list = b.findViewById<ListView>(R.id.bookmarks_list)
        assertEquals(2, list.adapter.count)
        assertEquals("first", text(row(list, 0), R.id.bookmarkname))
        assertEquals("Quran Commentary, Chapter 1, Hadith 1", text(row(list, 0), R.id.bookmarkdetail))
        assertEquals("second", text(row(list, 1), R.id.bookmarkname))
        assertEquals("Quran Commentary, Chapter 2, Hadith 5", text(row(list, 1), R.id.bookmarkdetail))
        // A non-zero page proves that opening a bookmark starts the reader at its first page.
        AppState.pageIndex = 2
        // Row 1 is 1:2:5:second, which converts back to the zero-based values surahIndex 1 and
        // ayatIndex 4.
        list.performItemClick(row(list, 1), 1, 1)
        assertEquals(1, AppState.surahIndex)
        assertEquals(4, AppState.ayatIndex)
        assertEquals(0, AppState.pageIndex)
        assertEquals(displaydata::class.java.name, nextClass(b))
        row(list, 0).findViewById<android.view.View>(R.id.deleteicon).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Delete Bookmark", shadowOf(ask).title)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the deletion triggered by the confirm button reach the adapter before its count is
        // checked.
        settle()
        assertEquals(listOf("1:2:5:second"), AppState.bookmarks)
        assertEquals(1, list.adapter.count)
    }

    @Test
    fun bookmarkWithEmptyDescriptionIsListed() {
        // Opened first so that its onItemClick can be driven later, once the bookmark exists.
        val s = open<Obbetro_Surah_List>()
        AppState.surahIndex = 3; AppState.ayatIndex = 1
        val r = open<displaydata>()
        r.findViewById<android.view.View>(R.id.bookmarkbutton).performClick()
        // Pressing OK without typing stores an empty note, so the saved string ends at its last
        // colon.
        r.bookmarkDialog.findViewById<Button>(R.id.ButtonOk).performClick()
        assertEquals(listOf("1:4:2:"), AppState.bookmarks)
        s.onItemClick(menu(2))
        val intent = shadowOf(s).nextStartedActivity
        assertEquals(BookMarks_List::class.java.name, intent.component?.className)
        // Robolectric only records the started intent, so the list activity is built from that
        // intent by hand.
        val b = Robolectric.buildActivity(BookMarks_List::class.java, intent).setup().get()
        val list = b.findViewById<ListView>(R.id.bookmarks_list)
        assertEquals("Quran Commentary, Chapter 4, Hadith 2", text(row(list, 0), R.id.bookmarkdetail))
        assertEquals("", text(row(list, 0), R.id.bookmarkname))
    }

    @Test
    fun bookMarksMenuItemOpensListOrSaysNoBookmarks() {
        val s = open<Obbetro_Surah_List>()
        s.onItemClick(menu(2))
        assertEquals("Bookmarks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertNull(nextClass(s))
        AppState.bookmarks.add("1:1:1:a")
        s.onItemClick(menu(2))
        assertEquals(BookMarks_List::class.java.name, nextClass(s))
    }
}
