// Stand-in for the Firebase JobDispatcher driver: it runs jobs through the app's own context.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
