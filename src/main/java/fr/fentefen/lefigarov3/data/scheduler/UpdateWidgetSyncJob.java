/*
 * Refreshes the widget's chosen category in the background through the android-job library.
 * scheduleJob registers one hourly periodic request under TAG. Each run passes the stored widget
 * category to the home page's download routine and returns SUCCESS without checking the outcome.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import fr.fentefen.lefigarov3.ui.fragments.HPFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.TimeUnit;

/**
 * Downloads the widget's category about every hour while a widget is placed.
 */
public class UpdateWidgetSyncJob extends Job {
    public static final String TAG = "UpdateWidgetSyncJob";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        HPFragment.downloadCategory(UtilsBase.getWidgetCategory(getContext()));
        return Result.SUCCESS;
    }

    public static void scheduleJob(Context context) {
        // setUpdateCurrent replaces any pending request with the same tag, so repeated calls keep
        // a single schedule.
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
