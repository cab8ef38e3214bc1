package app.ads

/**
 * The callback NativeAdLoader runs when a load fails: the ad is closed.
 */
class AdCallback(private val dismisser: AdDismisser) : () -> Unit {
    override fun invoke() {
        dismisser.onAdClosed()
    }
}
