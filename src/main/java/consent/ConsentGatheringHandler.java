package consent;

import com.google.android.ump.FormError;

import app.base.ConsentManager;

/**
 * Told when consent gathering is over; formError is null when it went well.
 */
public interface ConsentGatheringHandler extends ConsentManager.OnConsentGatheringCompleteListener {
    void onConsentGatheringComplete(FormError formError);
}
