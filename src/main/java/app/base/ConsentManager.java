/*
 * Holds the UMP ConsentInformation for a context, next to a static volatile instance field and a
 * Companion object. Nothing in this class assigns instance.
 */
package app.base;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps the result of UserMessagingPlatform.getConsentInformation(context), taken once when the object is built.
 */
public final class ConsentManager {
    public final ConsentInformation consentInformation;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * This is an empty marker interface. ConsentGatheringListenerWrapper casts implementations to
     * ConsentGatheringHandler before calling them.
     */
    public interface OnConsentGatheringCompleteListener {
    }

    public ConsentManager(Context context) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        this.consentInformation = consentInformation;
    }

    /**
     * Because it is volatile, a write from one thread is seen by readers on other threads.
     */
    public static volatile ConsentManager instance;

    public static final Companion companion = new Companion(null);
}
