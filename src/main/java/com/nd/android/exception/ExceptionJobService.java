/*
 * Uploads stored exception reports as a scheduled JobService on a MafThreadManager worker.
 * onStartJob hands the work off and returns true, so the job stays active. The worker builds a
 * report through ReportFactory and uploads it; when no report is produced it deletes old data
 * instead. It then finishes the job and clears the running flag.
 */
package com.nd.android.exception;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.nd.android.exception.report.AbstractReport;
import com.nd.android.exception.report.ReportFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.thread.MafThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExceptionJobService extends JobService {

    private static final String TAG = ExceptionJobService.class.getSimpleName();
    /**
     * Stops a second upload from being submitted while one from this service instance is still
     * running; reportExceptions resets it at the end.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.i(TAG, "ExceptionJobService:  onStartJob");

        final Context context = ContextHolder.getContext();
        if (context == null) {
            Logger.w(TAG, "\u65e0\u6cd5\u83b7\u53d6context");
            // Returning false tells the scheduler the job is already done, so nothing is uploaded
            // on this run.
            return false;
        }
        if (!isRunning.getAndSet(true)) {
            MafThreadManager.instance().submit(new Runnable() {
                @Override
                public void run() {
                    reportExceptions(context, params);
                }
            });
        }

        return true;
    }

    private synchronized void reportExceptions(Context context, final JobParameters params) {
        Logger.v(TAG, "Exception JobService report start...");
        final AbstractReport report = ReportFactory.createReport(context, ReportFiles.getUploadUrl(),
                new AbstractReport.UploadCallback() {
                    @Override
                    public void onFinished() {
                        // Passing true asks the scheduler to reschedule the job.
                        jobFinished(params, true);
                    }
                });
        if (report != null) {
            report.uploadQuietly();
        } else {
            ReportFiles.deleteOldData(context, 10 * 1000L);
        }
        jobFinished(params, false);
        isRunning.set(false);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
