package com.google.firebase.f;

import java.util.HashSet;
import java.util.Set;

public class d {

    private final Set<f> a = new HashSet();

    private static volatile d b;

    d() {
    }

    /**
     * Double-checked locking. Because b is volatile, a thread that reads it as non-null also sees
     * a fully built instance.
     */
    public static d a() {
        d instance = b;
        if (instance == null) {
            synchronized (d.class) {
                instance = b;
                if (instance == null) {
                    instance = new d();
                    b = instance;
                }
            }
        }
        return instance;
    }
}
