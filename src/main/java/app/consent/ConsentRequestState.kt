package app.consent

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.obbetro.ibnekathir.english.SplashActivity
import consent.ConsentGatheringHandler

/**
 * Built on the splash, it goes on with the splash timer when consent gathering completes. Built on
 * another state, it is the update's failure listener and tells that state.
 */
class ConsentRequestState private constructor(
    private val activity: SplashActivity?,
    private val handler: ConsentGatheringHandler?
) : ConsentGatheringHandler, ConsentInformation.OnConsentInfoUpdateFailureListener {

    constructor(activity: SplashActivity) : this(activity, null)

    constructor(handler: ConsentRequestState) : this(null, handler)

    override fun onConsentGatheringComplete(formError: FormError?) {
        activity?.startSplashTimer()
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        handler?.onConsentGatheringComplete(formError)
    }
}
