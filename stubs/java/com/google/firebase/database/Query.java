// Stand-in for a Firebase Realtime Database query: orderByChild orders by a child; addValueEventListener reads the
// value once on a worker thread and answers on the main thread, as the real client first does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.util.JsonMapper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public final class Query {
    private final String url;
    private final String orderBy;

    Query(String url, String orderBy) {
        this.url = url;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(url, child);
    }

    /**
     * Reads once; the real listener keeps firing on every later change.
     */
    public void addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url + ".json").openStream()) {
                    final DataSnapshot snapshot = new DataSnapshot(JsonMapper.parseJsonValue(new Scanner(in, "UTF-8").useDelimiter("\\A").next()), orderBy);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(snapshot);
                        }
                    });
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError());
                        }
                    });
                }
            }
        }).start();
    }
}
