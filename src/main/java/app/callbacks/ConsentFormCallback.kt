package app.callbacks

import android.app.Activity
import app.base.ConsentGatheringListenerWrapper
import app.base.ConsentManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * After a successful consent info update, shows the consent form if one is required; the
 * listener is told when it is dismissed or not needed.
 */
class ConsentFormCallback(
    private val activity: Activity,
    private val listener: ConsentManager.OnConsentGatheringCompleteListener
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentGatheringListenerWrapper(listener))
    }
}
