package app.ads

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Holds the splash interstitial from its load until it is shown.
 */
object AdHolder {
    @JvmField
    var interstitialAd: InterstitialAd? = null
}
