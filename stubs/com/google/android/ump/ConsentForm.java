// Stand-in for Google UMP's ConsentForm: no consent service here, no form is ever required.
package com.google.android.ump;

public class ConsentForm {
    ConsentForm() {}

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
