/*
 * WorkManager job enqueued by the messaging service for each data message; doWork performs nothing
 * and reports success immediately.
 */
package com.valvidex.lottoph.service;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {

        return Result.success();
    }
}
