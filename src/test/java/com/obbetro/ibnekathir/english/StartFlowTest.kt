/*
 * Runs SplashActivity and Obbetro_Surah_List under Robolectric. Connectivity is set through the
 * shadow ConnectivityManager, and time moves by idling the main looper. AdHolder,
 * LoadingDialogHolder and NativeAdLoader.pendingAd are shared between tests, so reset() clears
 * them around every test. Splash tests either hold no interstitial, so that loads fail with no
 * fill and the timers decide, or seed AdHolder before start and drive the ad's full-screen
 * callback. Native ad tests seed pendingAd and check which layout a style number inflates.
 */
package com.obbetro.ibnekathir.english

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.AdHolder
import app.ads.LoadingDialogHolder
import app.ads.NativeAdLoader
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The start (splash, consent, splash interstitial) and the native ad in the surah list header. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    /**
     * Offline clears the active network; online gives the current network a Wi-Fi transport.
     * setup() takes the activity through create, start and resume, so its timers are already
     * scheduled when this returns.
     */
    private fun start(online: Boolean): Activity {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        if (!online) shadowOf(cm).setActiveNetworkInfo(null)
        else shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(TRANSPORT_WIFI) })
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)

    /** Waits real time (SplashAdCoroutine delays on Dispatchers.IO) while idling the main looper. */
    private fun waitFor(cond: () -> Boolean) = repeat(150) { if (!cond()) { Thread.sleep(20); ShadowLooper.idleMainLooper() } }

    /**
     * nextStartedActivity removes the intent it returns, so this check passes at most once per
     * start. The other checks use peekNextStartedActivity, which leaves the intent queued.
     */
    private fun surahListStarted(splash: Activity) = splash.isFinishing &&
        shadowOf(splash).nextStartedActivity?.component?.className == Obbetro_Surah_List::class.java.name

    /**
     * Runs before and after each test, so holders seeded by one test never reach the next.
     */
    @Before @After
    fun reset() {
        AdHolder.interstitialAd = null
        LoadingDialogHolder.dialog = null
        NativeAdLoader.pendingAd = null
    }

    @Test
    fun offlineSplashOpensSurahListAfterTwoSeconds() {
        val splash = start(online = false)
        assertEquals(R.drawable.splash, shadowOf(splash.findViewById<View>(R.id.splashImagView).background).createdFromResId)
        // 1900 ms in total, so nothing has started yet; the next 200 ms bring it to 2100, past the
        // two-second offline delay.
        idle(1900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(200)
        assertTrue(surahListStarted(splash))
    }

    @Test
    fun onlineSplashGoesThroughConsentAndNoFillToSurahList() {
        val splash = start(online = true)
        idle(2500) // consent completes; the online timer (10 s) still runs
        val logs = ShadowLog.getLogsForTag("InterstitialADTag").map { it.msg }
        // Code 3 is the no-fill error that every interstitial load gets from the ad classes here.
        assertTrue(logs.any { it.contains("Ad load called") } && logs.any { it.contains("Ad failed to load: 3") })
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // 2500 + 8000 = 10500 ms, past the 10 s online timer: by now the loading dialog has been
        // shown and the list opened.
        idle(8000)
        assertTrue(ShadowDialog.getShownDialogs().contains(LoadingDialogHolder.dialog))
        assertTrue(surahListStarted(splash))
    }

    private fun startWithHeldAd(ad: InterstitialAd): Activity {
        AdHolder.interstitialAd = ad
        val splash = start(online = true)
        idle(200)
        // Within 200 ms, a held ad makes the splash show the loading dialog.
        assertTrue(LoadingDialogHolder.dialog!!.isShowing)
        return splash
    }

    @Test
    fun heldInterstitialIsShownAndItsDismissalOpensSurahList() {
        val ad = InterstitialAd()
        val splash = startWithHeldAd(ad)
        // Polls in real time, up to 150 rounds of 20 ms (about 3 s), until the ad has a
        // full-screen callback and the holder is cleared. On timeout it returns quietly, and the
        // asserts below fail.
        waitFor { ad.fullScreenContentCallback != null && AdHolder.interstitialAd == null }
        assertNull(AdHolder.interstitialAd) // shown: cleared
        assertFalse(LoadingDialogHolder.dialog!!.isShowing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // Nothing here dismisses the ad, so the test does. No idle follows, so the dismissal must
        // start the list activity synchronously.
        ad.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
        assertTrue(surahListStarted(splash))
    }

    @Test
    fun interstitialFailingToShowIsClearedAndSurahListOpens() {
        val splash = startWithHeldAd(object : InterstitialAd() {
            override fun show(activity: Activity) {
                // Posted to the main looper, so the failure arrives only after show() returns.
                Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "fail", "test")) }
            }
        })
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        assertNull(AdHolder.interstitialAd)
        assertTrue(surahListStarted(splash))
    }

    private fun surahList(): Obbetro_Surah_List {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        return Robolectric.buildActivity(Obbetro_Surah_List::class.java).setup().get()
    }

    @Test
    fun nativeAdFillsTheLayoutItsStylePicks() {
        val list = surahList()
        fun show(style: Int): View {
            NativeAdLoader.pendingAd = NativeAd("Head $style", "Body", "Install", null, null, null, null, null)
            NativeAdLoader(list).loadAd(list.findViewById(R.id.native_container), list.findViewById(R.id.admob_native_container), style, "unit", "home") {}
            assertEquals(View.VISIBLE, list.findViewById<View>(R.id.native_container).visibility)
            // Child 0 must hold the ad just loaded. The headline check on later calls passes only
            // if each load leaves its new view first in the container.
            val ad = list.findViewById<ViewGroup>(R.id.admob_native_container).getChildAt(0)
            assertEquals("Head $style", ad.findViewById<TextView>(R.id.ad_headline).text.toString())
            return ad
        }
        // 180..269: full size, media above the call to action; 280..349: media last
        val full = show(200)
        val media = full.findViewById<View>(R.id.ad_media)
        val column = media.parent as ViewGroup
        // Style 200: the media view comes before the call to action's parent, and both sit in the
        // same parent.
        assertTrue(column.indexOfChild(media) < column.indexOfChild(full.findViewById<View>(R.id.ad_call_to_action).parent as View))
        val up = show(300).findViewById<View>(R.id.ad_media)
        assertEquals((up.parent as ViewGroup).childCount - 1, (up.parent as ViewGroup).indexOfChild(up))
        // 270..279 lies in no range: the first (banner) layout, without media
        assertNull(show(275).findViewById<View>(R.id.ad_media))
    }

    @Test
    fun failedNativeLoadHidesContainerAndCallsClose() {
        val list = surahList()
        val native = list.findViewById<View>(R.id.native_container)
        native.visibility = View.VISIBLE
        var closed = false
        NativeAdLoader(list).loadAd(list.findViewById(R.id.native_container), list.findViewById(R.id.admob_native_container), 60, "unit", "home") { closed = true }
        // pendingAd is null here (reset clears it), so the load fails. Idling lets a failure
        // callback posted to the main looper run before the checks.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, native.visibility)
        assertTrue(closed)
    }
}
