// Stand-in for Firebase Cloud Messaging (Google service, not rebuilt): a(topic) records the subscription.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void a(String topic) {
        if (topics.add(topic)) {
            Log.d("FirebaseMessaging", "Subscribed to topic " + topic);
        }
    }
}
