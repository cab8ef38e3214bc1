/*
 * Runs the splash screen. With network, onCreate requests a consent-information update through the
 * UMP SDK and hands this activity to the consent callback objects; without network it goes
 * straight to startSplashTimer. startSplashTimer loads an interstitial only if none is cached in
 * AdHolder, then starts a timer of 10000 ms online or 2000 ms offline. showInterstitialAd rechecks
 * connectivity, shows a full-screen loading dialog kept in LoadingDialogHolder, and then either
 * shows the cached ad from a coroutine or navigates to the surah list at once.
 * AdHolder.interstitialAd, LoadingDialogHolder.dialog and ConsentManager.instance are shared state
 * that is read and written across these paths.
 */
package com.obbetro.ibnekathir.english

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import app.ads.AdHolder
import app.ads.AdLoadCallback
import app.ads.LoadingDialogHolder
import app.ads.SplashAdCoroutine
import app.base.BaseActivity
import app.base.ConsentManager
import app.base.NavigateToSurahListAction
import app.base.SplashTimer
import app.callbacks.ConsentFormCallback
import app.consent.ConsentRequestState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    companion object {
        const val MODE_NONE = 0

        /**
         * Static for Java callers; offline it navigates immediately without any dialog.
         */
        @JvmStatic
        fun showInterstitialAd(activity: SplashActivity) {
            val nextActivity = NavigateToSurahListAction(activity)
            // Method to show the GoogleMobileAds.
            //* Check the internet connectivity
            val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Stays false unless the checks below prove a usable connection.
            var isConnected = false

            // If device's api is at least 23/marshmallow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+, only Wi-Fi, cellular or Ethernet transport counts; a missing network
                // or capabilities leaves isConnected false.
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    isConnected = networkCapabilities != null &&
                            (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                }
            } else {
                // Older APIs fall back to NetworkInfo, treating a null result as offline.
                val networkInfo = connectivityManager.activeNetworkInfo
                isConnected = networkInfo?.isConnected ?: false
            }

            if (isConnected) {
                //Internet Connectivity check ends

                //Inflate Loading Interstitial ad loading dialog
                val loadingViews = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
                // Kept in the shared holder rather than a local, so it outlives this call; it
                // cannot be cancelled by back press or outside touch.
                LoadingDialogHolder.dialog = AlertDialog.Builder(activity).create().apply {
                    setView(loadingViews)
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
                // Copies the window's current attributes and widens them to MATCH_PARENT so the
                // dialog covers the screen over a transparent background.
                val wlmp = WindowManager.LayoutParams()
                wlmp.copyFrom(LoadingDialogHolder.dialog?.window?.attributes)
                wlmp.width = WindowManager.LayoutParams.MATCH_PARENT
                wlmp.height = WindowManager.LayoutParams.MATCH_PARENT
                LoadingDialogHolder.dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
                LoadingDialogHolder.dialog?.window?.attributes = wlmp

                // Any exception from show() is swallowed, so the ad or navigation step below still
                // runs.
                try {
                    if (LoadingDialogHolder.dialog?.isShowing == false) {
                        LoadingDialogHolder.dialog?.show()
                    }
                } catch (_: Exception) {
                }

                //check if ad is loaded or not.
                if (AdHolder.interstitialAd != null) {
                    // Show the loaded ad from a coroutine
                    CoroutineScope(Dispatchers.IO).launch { SplashAdCoroutine(activity, nextActivity).showSplashInterstitial() }
                } else {
                    // With no cached ad, navigation happens first and the loading dialog is
                    // dismissed afterwards.
                    nextActivity.invoke()
                    LoadingDialogHolder.dialog.let {
                        try {
                            it?.dismiss()
                            // Returning here leaves showInterstitialAd, so the log line below runs
                            // only when dismiss threw.
                            return
                        }catch (e: IllegalArgumentException) {
                            e.printStackTrace();
                        }catch (e: Exception) {
                            e.printStackTrace();
                        }
                        Log.i("InterstitialADTag", "hideLoadingDialog: ${Unit} ")

                    }

                }
            }else { nextActivity.invoke() }
        }
    }

    /**
     * Kept as a field so onDestroy can cancel it.
     */
    @JvmField
    var splashTimer: CountDownTimer? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash2)
        val splashImage: ImageView = findViewById(R.id.splashImagView)
        splashImage.setBackgroundResource(R.drawable.splash)

        if (isNetworkAvailable(this)) {
            // Initialize ConsentManager and request state
            val consentManager = ConsentManager.instance ?: synchronized(ConsentManager.companion) {
                ConsentManager.instance ?: ConsentManager(this).also { ConsentManager.instance = it }
            }
            val consentRequestState = ConsentRequestState(this)

            // Build params for consent update
            val debugSettings = ConsentDebugSettings.Builder(this).build()
            val consentParams = ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build()

            // Request consent info update
            consentManager.consentInformation.requestConsentInfoUpdate(
                this,
                consentParams,
                ConsentFormCallback(this, consentRequestState),
                ConsentRequestState(consentRequestState)
            )

        } else { // If no network then start the splash timer
            startSplashTimer()
        }
    }

    fun startSplashTimer() {
        //load interstitial ad
        val timeMil: Int
        // Check for network connectivity
        if (isNetworkAvailable(this)) {
            // Loads only when no ad is cached, so an already loaded ad is kept; AdLoadCallback
            // receives the result.
            if (AdHolder.interstitialAd == null) {
                Log.d("InterstitialADTag", "Ad load called.")
                val interstitialAdUnitId = resources.getString(R.string.admob_splash_interstitial)

                InterstitialAd.load(
                    this,
                    interstitialAdUnitId,
                    AdRequest.Builder().build(),
                    AdLoadCallback()
                )
            }
            // Online the timer runs 10000 ms, leaving room for the ad load started above; offline
            // only 2000 ms.
            timeMil = 10000
        } else {
            // if no network then only show the splash
            timeMil = 2000
        }
        // start() returns the timer itself, so the running instance is what gets stored.
        splashTimer = SplashTimer(this, timeMil.toLong()).start()

        // Limit the font scale
        val config: Configuration = resources.getConfiguration()
        // Font-scale limiting happens only when this method runs, not directly in onCreate.
        limitFontScale(config)

        // Log the page opened event
        logAnalyticsEvent("splash_activity_onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the pending timer from firing its callbacks after the activity is
        // destroyed.
        splashTimer?.cancel()

    }

    override fun onResume() {
        super.onResume()
        logAnalyticsEvent("splash_activity_onResume")
    }

}
