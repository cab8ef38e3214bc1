package app.base;

import android.content.Context;

import x4.h1_2;
import x4.y_2;

/**
 * Keeps the result of y_2.a(context).c(), taken once when the object is built.
 */
public final class ConsentManager {
    public final u6.c_2 consentInformation;

    public static final class Companion {
        public Companion(k0.d_2 marker) {
        }
    }

    public interface OnConsentGatheringCompleteListener {
    }

    public ConsentManager(Context context) {
        h1_2 consentInformation = y_2.a(context).c();
        this.consentInformation = consentInformation;
    }

    /**
     * Being volatile, a newly assigned instance is visible to every thread.
     */
    public static volatile ConsentManager instance;

    public static final Companion companion = new Companion(null);
}
