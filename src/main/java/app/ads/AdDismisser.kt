package app.ads

/**
 * Runs the close callback when the native ad goes away.
 */
class AdDismisser(private val onClose: () -> Any?) {
    fun onAdClosed() {
        onClose()
    }
}
