// Stand-in for the parameters a Firebase JobDispatcher job runs with: the app reads none of them.
package com.firebase.jobdispatcher;

public final class JobParameters {
    JobParameters() {
    }
}
