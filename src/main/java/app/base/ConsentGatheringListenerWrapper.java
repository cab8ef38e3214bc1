/*
 * Adapts a consent-gathering-complete listener to the UMP form-dismissed callback. When the
 * consent form closes, it hands the FormError straight to the wrapped handler.
 */
package app.base;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import consent.ConsentGatheringHandler;

/**
 * The wrapped listener must be a ConsentGatheringHandler, or onConsentFormDismissed() throws ClassCastException.
 */
public final class ConsentGatheringListenerWrapper implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager.OnConsentGatheringCompleteListener listener;

    public ConsentGatheringListenerWrapper(ConsentManager.OnConsentGatheringCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The FormError is passed on unchanged, and the handler decides what it means.
     */
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        ((ConsentGatheringHandler) this.listener).onConsentGatheringComplete(formError);
    }
}
