/*
 * Job queued by MyFirebaseMessagingService. It only logs, and returning false from both callbacks
 * means no work keeps running and no reschedule is requested.
 */
package com.valnovia.valnovia.Utilidades;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
