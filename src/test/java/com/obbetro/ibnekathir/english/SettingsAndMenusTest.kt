/*
 * Covers the settings screen, the popup menus that the menu key opens on three screens, the
 * reader's Share flow, the exit dialog, the About links and analytics logging, all under
 * Robolectric. Stored settings are read back from the same SharedPreferences file the app writes.
 * The reset method clears the global AppState before and after each test and turns the
 * screen-timeout flag back on. Activities started by the code under test are only recorded, so
 * tests read them from the shadow's next started intent and build them by hand when they need to
 * continue.
 */
package com.obbetro.ibnekathir.english

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.*
import app.base.AppState
import app.base.ExitDialog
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
import org.robolectric.shadows.*
import quickaction.ActionMenu
import quickaction.ActionMenuItem

/** Settings, popup menus, the reader's Share, Exit, About and analytics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsAndMenusTest {
    /**
     * These are getters rather than stored values, so each use fetches the application and
     * preferences that are current at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("MY_SHARED_PREF", 0)

    @Before @After
    fun reset() {
        AppState.surahIndex = 0; AppState.ayatIndex = 0; AppState.pageIndex = 0; AppState.currentText = ""
        AppState.bookmarks.clear(); AppState.screenTimeoutEnabled = true
        displaydata.pages.clear(); FirebaseMessaging.subscribedTopics.clear()
    }

    /**
     * Sleeping between idles gives background threads about 400 ms of real time to post their
     * results to the main looper.
     */
    private fun settle() = repeat(20) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
    /**
     * Returns the controller rather than the activity, so tests can pause or recreate it.
     */
    private fun <T : Activity> launch(c: Class<T>) = Robolectric.buildActivity(c).setup().also { settle() }
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
    /**
     * Idles after the click so that any work posted by the button's handler has run before the
     * assertions.
     */
    private fun ok(d: AlertDialog) { d.getButton(BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper() }
    private fun lastTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()
    private fun ListView.row(i: Int) = adapter.getView(i, null, this)
    private fun ListView.value(i: Int) = row(i).findViewById<TextView>(R.id.textViewChanging)

    /** Menu key shows the popup with [titles] and returns its item views; with [toggle] a second press hides it. */
    private fun menu(a: Activity, m: () -> ActionMenu, vararg titles: String, toggle: Boolean = false): List<View> {
        // The first menu key press opens the popup, and the ActionMenu's own flag and its
        // PopupWindow must both report that it is showing.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        val popup = m().popupWindow
        assertTrue(m().isShowing && popup.isShowing)
        val row = popup.contentView as ViewGroup
        // The popup content is one ViewGroup whose children are the item views in menu order, each
        // a TextView holding its title.
        val views = (0 until row.childCount).map { row.getChildAt(it) }
        assertEquals(titles.toList(), views.map { (it as TextView).text.toString() })
        if (toggle) {
            a.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
            assertFalse(m().isShowing || popup.isShowing)
        }
        return views
    }

    @Test
    fun settingsDialogsStoreAndReaderUsesThem() {
        val s = launch(Obbetro_Settings::class.java).get()
        val list = s.findViewById<ListView>(R.id.SettingsList)
        assertEquals(6, list.adapter.count)
        // These local open and pick functions shadow the file-level helpers; pick selects list
        // entry i in the latest alert and presses its OK button.
        fun open(i: Int) { list.performItemClick(list.row(i), i, i.toLong()); ShadowLooper.idleMainLooper() }
        fun pick(i: Int) = ShadowAlertDialog.getLatestAlertDialog().let { it.listView.performItemClick(null, i, 0); ok(it) }

        open(0)
        ShadowDialog.getLatestDialog().run {
            // A progress of 30 must be saved as font size 40 and shown in brackets in the row's
            // value column.
            findViewById<SeekBar>(R.id.ArbSizeSeekBar).progress = 30
            findViewById<Button>(R.id.ButtonOk).performClick()
        }
        assertEquals(40, prefs.getInt("fontSize", 0)); assertEquals("[40]", list.value(0).text.toString())
        open(1); pick(2)
        assertEquals("NINA", prefs.getString("fontFace", "")); assertEquals("[NINA]", list.value(1).text.toString())
        for ((i, key) in listOf(2 to "fontColorNew", 3 to "BackGroundColorNew")) {
            open(i)
            val d = if (i == 2) s.fontColorDialog else s.backgroundColorDialog
            // Sets red to 34 for the font colour and 51 for the background, each with alpha 200.
            // The packed colour read back must split into those parts and must also tint the row's
            // value text.
            d.colorPicker.redBar.progress = 17 * i; d.colorPicker.alphaBar.progress = 200
            ok(d)
            val c = prefs.getInt(key, 0)
            assertEquals(200 to 17 * i, android.graphics.Color.alpha(c) to android.graphics.Color.red(c))
            assertEquals(c, list.value(i).currentTextColor)
        }
        // Entry 3 of the margin list stores a margin of 10.
        open(4); pick(3)
        assertEquals(10, prefs.getInt("Margin", 0)); assertEquals("[10]", list.value(4).text.toString())
        // After Cancel on the font-face dialog and then OK on an untouched margin dialog, the
        // margin must still be 10.
        open(1); s.fontStyleDialog.getButton(BUTTON_NEGATIVE).performClick()
        open(4); ok(s.lineMarginDialog) // Ok with the margin dialog's own selection
        assertEquals(10, prefs.getInt("Margin", 0))
        // A single click on the checkbox must update both the stored preference and the in-memory
        // AppState flag.
        list.row(5).findViewById<CheckBox>(R.id.checkBox1).performClick()
        assertFalse(prefs.getBoolean("EnableScrTimeOut", true)); assertFalse(AppState.screenTimeoutEnabled)

        // A reader opened afterwards takes its font size and margin from the stored values.
        val reader = launch(displaydata::class.java).get()
        assertEquals(40 to 10, reader.fontSize to reader.margin)
    }

    @Test
    fun settingsResetAndDone() {
        val c = launch(Obbetro_Settings::class.java)
        // The first pass resets a live instance after refreshSettingsList and the second resets
        // one after recreate, so Reset is proven to work on a fresh instance as well.
        for (restored in listOf(false, true)) {
            prefs.edit().putInt("fontSize", 60).putString("fontFace", "NINA").putInt("fontColorNew", 1)
                .putInt("BackGroundColorNew", 2).putBoolean("EnableScrTimeOut", false).commit()
            // The flag is turned off by hand, so the check below proves that Reset turns it back
            // on.
            AppState.screenTimeoutEnabled = false
            if (restored) c.recreate() else c.get().refreshSettingsList()
            val s = c.get()
            s.findViewById<Button>(R.id.ButtonReset).performClick()
            // Reset writes these default values and ARIAL, then redraws the list with them.
            assertEquals(listOf(25, -9294571, -792369), listOf("fontSize", "fontColorNew", "BackGroundColorNew").map { prefs.getInt(it, 0) })
            assertEquals("ARIAL", prefs.getString("fontFace", ""))
            assertTrue(prefs.getBoolean("EnableScrTimeOut", false) && AppState.screenTimeoutEnabled)
            val l = s.findViewById<ListView>(R.id.SettingsList)
            assertEquals("[25]", l.value(0).text.toString())
            assertTrue(l.row(5).findViewById<CheckBox>(R.id.checkBox1).isChecked)
        }
        c.get().findViewById<Button>(R.id.buttonDone).performClick()
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun surahListMenu() {
        val c = launch(Obbetro_Surah_List::class.java); val a = c.get()
        val t = arrayOf("About", "Book Marks")
        // Passing toggle checks that a second menu key press closes the popup again.
        menu(a, { a.customMenu }, *t, toggle = true)
        // With no bookmarks, Book Marks closes the menu and shows an alert titled Bookmarks
        // instead of starting the list.
        menu(a, { a.customMenu }, *t)[1].performClick()
        assertFalse(a.customMenu.isShowing); assertEquals("Bookmarks", lastTitle())
        AppState.bookmarks.add("1:2:3:note")
        menu(a, { a.customMenu }, *t)[1].performClick()
        assertEquals(BookMarks_List::class.java.name, next(a))
        // Pausing the activity while the popup is open must close the popup.
        menu(a, { a.customMenu }, *t); c.pause()
        assertFalse(a.customMenu.isShowing)
    }

    @Test
    fun sectionListMenu() {
        AppState.surahIndex = 1
        val c = launch(Obbetro_Ayyat_list::class.java); val a = c.get()
        val t = arrayOf("Settings", "Book Marks")
        menu(a, { a.menu }, *t, toggle = true)
        // On the section list, item 0 starts the settings screen.
        menu(a, { a.menu }, *t)[0].performClick()
        assertEquals(Obbetro_Settings::class.java.name, next(a))
        menu(a, { a.menu }, *t)[1].performClick()
        assertEquals("Bookmarks", lastTitle())
        AppState.bookmarks.add("1:2:3:note")
        menu(a, { a.menu }, *t)[1].performClick()
        assertEquals(BookMarks_List::class.java.name, next(a))
        menu(a, { a.menu }, *t); c.pause()
        assertFalse(a.menu.isShowing)
    }

    @Test
    fun readerMenu() {
        val a = launch(displaydata::class.java).get()
        val t = arrayOf("Previous", "Settings", "Goto", "Share", "Next")
        menu(a, { a.actionMenu }, *t, toggle = true)
        // Item 1 of the reader menu is Settings, and picking it closes the menu.
        menu(a, { a.actionMenu }, *t)[1].performClick()
        assertFalse(a.actionMenu.isShowing)
        assertEquals(Obbetro_Settings::class.java.name, next(a))
    }

    @Test
    fun readerShare() {
        val a = launch(displaydata::class.java).get()
        // Item id 4 is Share: the first press asks the user to select text, and pressing OK turns
        // selection mode on.
        a.onItemClick(ActionMenuItem().apply { id = 4 })
        assertEquals("Select Text", lastTitle())
        ok(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(a.textSelectionMode)
        // The second press sends shareText through a chooser that wraps ACTION_SEND, then leaves
        // selection mode.
        a.onItemClick(ActionMenuItem().apply { id = 4 })
        val chooser = shadowOf(a).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to send.action)
        assertEquals("text/plain", send.type)
        assertEquals(a.shareText, send.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(a.textSelectionMode)
    }

    @Test
    fun exitDialog() {
        val a = launch(Obbetro_Surah_List::class.java).get()
        // Each Back press shows a new ExitDialog: No closes the dialog and keeps the activity,
        // while Yes finishes the activity.
        a.onBackPressed()
        val no = ShadowDialog.getLatestDialog() as ExitDialog
        no.findViewById<Button>(R.id.btn_no).performClick()
        assertFalse(no.isShowing || a.isFinishing)
        a.onBackPressed()
        val yes = ShadowDialog.getLatestDialog() as ExitDialog
        yes.findViewById<Button>(R.id.btn_yes).performClick()
        assertTrue(no !== yes && a.isFinishing && !yes.isShowing)
    }

    @Test
    fun aboutLinks() {
        val s = launch(Obbetro_Surah_List::class.java).get()
        menu(s, { s.customMenu }, "About", "Book Marks")[0].performClick()
        val started = shadowOf(s).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, started.component?.className)
        // Clears the recorded intents, so next() below sees only the ones started by the About
        // screen.
        shadowOf(s).clearNextStartedActivities() // the surah list's permission request
        val a = Robolectric.buildActivity(AboutActivity::class.java, started).setup().get()
        fun click(id: Int) = a.findViewById<View>(id).performClick()
        // Formats the next started intent as its action and data, or returns null when nothing was
        // started.
        fun next() = shadowOf(a).nextStartedActivity?.let { "${it.action} ${it.data}" }
        click(R.id.txt_registerformoreapps)
        assertEquals("${Intent.ACTION_VIEW} http://www.apps.example/User/SignUp.aspx", next())
        click(R.id.about_TextView03)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        click(R.id.txt_moreapps)
        assertEquals("${Intent.ACTION_VIEW} market://search?q=Example-Apps", next())

        // From here on, Robolectric makes startActivity fail for any intent that nothing resolves,
        // so the market link has no handler.
        shadowOf(app).checkActivities(true)
        click(R.id.txt_moreapps)
        // Neither the market link nor its web form resolves yet, so nothing starts and a toast
        // reports the failure.
        assertNull(next()); assertEquals("No Application Found to open link", ShadowToast.getTextOfLatestToast())
        val web = "https://market.android.com/search?q=Example-Apps"
        // Registers a handler only for the web form of the link, so the next click falls back to
        // that form.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "B" } })
        click(R.id.txt_moreapps)
        assertEquals("${Intent.ACTION_VIEW} $web", next())
    }

    @Test
    fun analytics() {
        // The event name is lowercased and its spaces become underscores, so "Open Page Now" is
        // logged as open_page_now, with the same text as its parameter.
        launch(Obbetro_Settings::class.java).get().logAnalyticsEvent("Open Page Now")
        val logs = ShadowLog.getLogsForTag("FA").map { it.msg }
        assertTrue(logs.toString(), "Logging event: open_page_now, Bundle[{open_page_now=open_page_now}]" in logs)
        // The settings screen also logs its own creation event during setup.
        assertTrue(logs.toString(), logs.any { it.startsWith("Logging event: tasfeer_setting_activity_oncreate,") })
    }
}
