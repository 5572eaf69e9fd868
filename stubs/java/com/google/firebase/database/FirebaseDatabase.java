// Stand-in for the Firebase Realtime Database: reads a path over the database's REST form
// (<url><path>.json) from the server that the setting firebase.database.url names (this machine).
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public Query getReference(String path) {
        return new Query(System.getProperty("firebase.database.url", "http://127.0.0.1:8080/") + path, null);
    }
}
