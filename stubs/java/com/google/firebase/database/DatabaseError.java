// Stand-in for a Firebase Realtime Database error: tells the listener that a read failed.
package com.google.firebase.database;

public final class DatabaseError {
    DatabaseError() {
    }
}
