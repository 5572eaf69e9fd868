package com.valnovia.valnovia.Utilidades;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the service, keeping the device awake while it is launching.
        Intent i = new Intent(context, WakefulIntentService.class);
        // The wake lock taken here is held until WakefulIntentService calls completeWakefulIntent
        // with this same intent.
        startWakefulService(context, i);
    }
}
