/*
 * Waits briefly, then on the main thread shows the interstitial held in AdHolder and reports the
 * end of the splash through onFinished. The suspend function only delays and switches threads;
 * SplashAdDisplay shows the ad, attaches the full-screen callback and dismisses the shared loading
 * dialog from LoadingDialogHolder. That dialog is dismissed right after show is requested, and
 * again when the ad is shown or closed.
 */
package app.ads

import android.app.Activity
import android.app.AlertDialog
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SplashAdCoroutine(
    private val activity: Activity,
    private val onFinished: () -> Unit
) {
    suspend fun showSplashInterstitial() {
        // Suspends for 700 ms without blocking a thread, so the ad appears only if the calling
        // coroutine is still active after the delay.
        delay(700)

        // Showing the ad and dismissing the dialog both touch UI, so the display is built and run
        // on the main thread.
        withContext(Dispatchers.Main) {
            val display = SplashAdDisplay(activity, onFinished)
            display.show()
        }
    }

    class SplashAdDisplay(
        private val activity: Activity,
        private val onFinished: () -> Unit
    ) {

        fun show() {
            // With no ad in AdHolder, both safe calls are skipped and onFinished is not invoked
            // from this class.
            AdHolder.interstitialAd?.show(this@SplashAdDisplay.activity)
            // The holder is read again here, after show was requested.
            AdHolder.interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    onFinished()
                    try {
                        val loadingDialog: AlertDialog? = LoadingDialogHolder.dialog
                        loadingDialog?.dismiss()
                    } catch (e: IllegalArgumentException) {
                        Log.i("InterstitialADTag", "hideLoadingDialog: " + e.printStackTrace() + " ")
                    } catch (e: Exception) {
                        Log.i("InterstitialADTag", "hideLoadingDialog: " + e.printStackTrace() + " ")
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    onFinished()
                    // Clearing the holder after a failed show means a later call finds no ad.
                    AdHolder.interstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    // The ad is released from the holder as soon as it is on screen, so it is
                    // shown at most once; this callback stays attached to the ad object itself.
                    AdHolder.interstitialAd = null
                    try {
                        val loadingDialog: AlertDialog? = LoadingDialogHolder.dialog
                        loadingDialog?.dismiss()
                    } catch (e: IllegalArgumentException) {
                        Log.i("InterstitialADTag", "hideLoadingDialog: " + e.printStackTrace() + " ")
                    } catch (e: Exception) {
                        Log.i("InterstitialADTag", "hideLoadingDialog: " + e.printStackTrace() + " ")
                    }
                }
            })
            // Runs whatever the ad outcome; a dismiss on a dialog whose window is gone can throw,
            // so failures are caught and logged.
            try {
                val loadingDialog: AlertDialog? = LoadingDialogHolder.dialog
                loadingDialog?.dismiss()
            } catch (e: IllegalArgumentException) {
                Log.i("InterstitialADTag", "hideLoadingDialog: " + e.printStackTrace() + " ")
            } catch (e: Exception) {
                Log.i("InterstitialADTag", "hideLoadingDialog: " + e.printStackTrace() + " ")
            }
        }
    }
}
