/*
 * Daily refresh of the hot tag families: a run requests the tag list through the REST client,
 * keeps the result in a static field and persists it as JSON in shared preferences, then schedules
 * the next run about a day later. scheduleJob starts the cycle at once, and every run reschedules
 * itself under the same tag.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.communication.FenbelixRestClient;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotTagsSyncJob extends Job {
    public static final String TAG = "HotTagsSyncJob";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        // Retrofit's enqueue is asynchronous, so the job reschedules and reports success before
        // the response arrives, and a failed download still counts as success.
        makeJob(getContext());
        reScheduleJob();
        return Result.SUCCESS;
    }

    public static void makeJob(Context context) {
        FenbelixRestClient.getGazette().getTags().enqueue(new Callback<List<TagFamily>>() {
            @Override
            public void onResponse(Call<List<TagFamily>> call, Response<List<TagFamily>> response) {
                // A null body, as Retrofit gives for an unsuccessful HTTP status, leaves the
                // previous tags untouched in memory and in preferences.
                if (response != null && response.body() != null) {
                    ArticleCommons.sTagsFamily = response.body();

                    // commit writes synchronously, so the JSON is on disk when the callback
                    // returns.
                    context.getSharedPreferences("com.lefigaro.madamefigaro.settings", 0).edit().putString("com.lefigaro.madamefigaro.settings.all_hot_tags", CommonsLowerBase.sGson.toJson(response.body())).commit();
                } else {
                    Log.w(TAG, "failure - " + "downloadHotTags" + " - empty body");
                }
            }

            @Override
            public void onFailure(Call<List<TagFamily>> call, Throwable t) {
                Log.w(TAG, "failure - " + "downloadHotTags" + " " + t.toString());
            }
        });
    }

    public static void reScheduleJob() {
        // The window runs from 23 to 25 hours from now; setUpdateCurrent replaces any pending
        // request with this tag so only one run stays queued.
        new JobRequest.Builder(HotTagsSyncJob.TAG)
                .setExecutionWindow(TimeUnit.HOURS.toMillis(23), TimeUnit.HOURS.toMillis(25))
                .setUpdateCurrent(true)
                .build().schedule();
    }

    public static void scheduleJob() {
        new JobRequest.Builder(HotTagsSyncJob.TAG)
                .startNow()
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
