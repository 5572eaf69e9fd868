// Stand-in for Firebase Cloud Messaging (Google service, not rebuilt): there is no push server, so subscribeToTopic subscribes to nothing.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
