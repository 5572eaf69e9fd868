package com.google.firebase.f;

public final class e {
    /**
     * Returns null instead of throwing when the referenced class cannot be loaded at runtime.
     */
    public static String a() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
