// Stand-in for Facebook's app-events logger (a = activate, b = deactivate); nothing is reported.
package com.facebook.a;

import android.content.Context;

public final class g {
    private g() {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
