package com.google.firebase.platforminfo;

import java.util.HashSet;
import java.util.Set;

public class GlobalLibraryVersionRegistrar {

    private final Set<LibraryVersion> infos = new HashSet<>();

    private static volatile GlobalLibraryVersionRegistrar instance;

    /**
     * Package-private, so code outside this package reaches the single instance only through
     * getInstance.
     */
    GlobalLibraryVersionRegistrar() {
    }

    /**
     * Double-checked locking. Because instance is volatile, a thread that reads it as non-null also
     * sees a fully built instance.
     */
    public static GlobalLibraryVersionRegistrar getInstance() {
        GlobalLibraryVersionRegistrar registrar = instance;
        if (registrar == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                // Read again under the lock, because another thread may have created the instance
                // between the first check and taking the lock.
                registrar = instance;
                if (registrar == null) {
                    registrar = new GlobalLibraryVersionRegistrar();
                    instance = registrar;
                }
            }
        }
        return registrar;
    }
}
