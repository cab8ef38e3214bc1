package app.ads

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Once the container is laid out, loads the native ad with the style given by the container's
 * height in dp.
 */
class AdLayoutListener(
    private val nativeContainer: ConstraintLayout,
    private val loader: NativeAdLoader,
    private val dismisser: AdDismisser,
    private val adMobContainer: FrameLayout,
    private val adUnitId: String,
    private val currentAd: String,
    adMode: Int,
    screenName: String
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        nativeContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val height = (nativeContainer.measuredHeight / nativeContainer.resources.displayMetrics.density).toInt()
        loader.loadAd(nativeContainer, adMobContainer, height, adUnitId, currentAd, AdCallback(dismisser))
    }
}
