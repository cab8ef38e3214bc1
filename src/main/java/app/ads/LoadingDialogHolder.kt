package app.ads

import android.app.AlertDialog

/**
 * The "Loading Ad" dialog that covers the splash while its interstitial is shown.
 */
object LoadingDialogHolder {
    @JvmField
    var dialog: AlertDialog? = null
}
