/*
 * Worker started by MyWakefulReceiver. Its only effect is to release the wake lock that the
 * receiver acquired when it started this service.
 */
package com.valnovia.valnovia.Utilidades;

import android.app.IntentService;
import android.content.Intent;

public class WakefulIntentService extends IntentService {

    public WakefulIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getExtras();
        // Release the wake lock acquired in the receiver.
        MyWakefulReceiver.completeWakefulIntent(intent);
    }
}
