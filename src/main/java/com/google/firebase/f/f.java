package com.google.firebase.f;

/**
 * A library's name, a(), and version, b(), as b_2 joins them.
 */
public final class f {
    private final String a;
    private final String b;

    public f(String name, String version) {
        a = name;
        b = version;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }
}
