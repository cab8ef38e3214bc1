package app.ads

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Keeps the loaded splash interstitial in AdHolder, where the splash timer looks for it.
 */
class AdLoadCallback : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        AdHolder.interstitialAd = ad
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.i("InterstitialADTag", "Ad failed to load: ${error.code} ${error.message}")
    }
}
