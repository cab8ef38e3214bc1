// Stand-in for Firebase Analytics: no analytics service here, events go to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FA", "Logging event: " + name + ", " + describe(params));
    }

    private static String describe(Bundle params) {
        if (params == null) return "null";
        StringBuilder sb = new StringBuilder("Bundle[{");
        boolean first = true;
        for (String key : params.keySet()) {
            if (!first) sb.append(", ");
            first = false;
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append("}]").toString();
    }
}
