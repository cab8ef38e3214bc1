// Stand-in for Firebase Messaging's FirebaseMessaging: no messaging service here, topics are kept locally.
package com.google.firebase.messaging;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    public static final Set<String> subscribedTopics = Collections.synchronizedSet(new LinkedHashSet<>());

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Recorded locally and done at once here; Firebase subscribes through its servers.
        subscribedTopics.add(topic);
        Log.i("FirebaseMessaging", "Subscribed to topic: " + topic);
        return new Task<>(null, null);
    }
}
