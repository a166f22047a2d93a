package com.lachesis.module.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Replacement for the push SDK's job service, which the app names
 * (unnamed.ServiceClassProvider); the replacement receives its messages by intent
 * (com.lachesis.PushMessageReceiver) and schedules no job.
 */
public class PlutoJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
