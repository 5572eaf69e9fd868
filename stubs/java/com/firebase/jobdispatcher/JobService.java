// Stand-in for the Firebase JobDispatcher service base class: a(params) starts the job, b(params) stops it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean a(JobParameters parameters);

    public abstract boolean b(JobParameters parameters);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!a(new JobParameters())) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
