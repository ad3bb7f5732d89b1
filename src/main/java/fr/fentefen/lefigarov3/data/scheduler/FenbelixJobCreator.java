/*
 * Maps a job tag from the android-job scheduler to a fresh instance of the matching sync job on
 * each call, and yields null for any unrecognized tag.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class FenbelixJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case HotTagsSyncJob.TAG:
                return new HotTagsSyncJob();
            case "UpdateWidgetSyncJob":
                return new UpdateWidgetSyncJob();
            case WeeklyNewsSyncJob.TAG:
                return new WeeklyNewsSyncJob();
            default:
                return null;
        }
    }
}
