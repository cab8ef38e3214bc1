package app.base;

import consent.ConsentGatheringHandler;

/**
 * The wrapped listener must be a ConsentGatheringHandler, or a() throws ClassCastException.
 */
public final class ConsentGatheringListenerWrapper implements u6.b_2.a_2 {
    public final ConsentManager.OnConsentGatheringCompleteListener listener;

    public ConsentGatheringListenerWrapper(ConsentManager.OnConsentGatheringCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a(u6.e_2 formError) {
        ((ConsentGatheringHandler) this.listener).onConsentGatheringComplete(formError);
    }
}
