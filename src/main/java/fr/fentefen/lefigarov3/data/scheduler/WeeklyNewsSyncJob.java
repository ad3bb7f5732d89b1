/*
 * Weekly trigger for the most-popular news work, aimed at Saturday between 10:00 and 14:00 local
 * time. scheduleJob either runs it at once inside that window or schedules it for the next one.
 * Each run hands off to the worker when both notification settings allow it, stores the next
 * occurrence in shared preferences and reschedules itself; that stored time keeps scheduleJob from
 * starting a second run in a window that already had one.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import fr.fentefen.lefigarov3.data.work.GraphQLMostPopularWorker;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WeeklyNewsSyncJob extends Job {
    public static final String TAG = "WeeklyNewsSyncJob";

    private static final int WEEKLY_NEWS_START_HOUR = 10;
    private static final int WEEKLY_NEWS_END_HOUR = 14;
    private static final int WEEKLY_NEWS_DAY = Calendar.SATURDAY;

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        makeJob();
        reScheduleJob(getContext());
        return Result.SUCCESS;
    }

    /**
     * Returns the next Saturday 10:00 not before now: today's 10:00 moves a day ahead if already
     * past, then forward to Saturday. Example: Wednesday 09:00 keeps Wednesday, day 4, and adds 3
     * days; Saturday 11:00 moves to Sunday, day 1, and adds 6 days, reaching the following
     * Saturday.
     */
    private static long getNextOccurrence() {
        long currentTimestamp = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimestamp);
        calendar.set(Calendar.HOUR_OF_DAY, WEEKLY_NEWS_START_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.getTimeInMillis() < currentTimestamp) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        int nextOccurrenceDay = calendar.get(Calendar.DAY_OF_WEEK);
        int daysToNotifications = WEEKLY_NEWS_DAY - nextOccurrenceDay;

        if (daysToNotifications < 0) {
            daysToNotifications = 7 + daysToNotifications;
        }

        calendar.add(Calendar.DAY_OF_MONTH, daysToNotifications);
        return calendar.getTimeInMillis();
    }

    private void makeJob() {
        // Both settings default to true when never stored.
        if (getContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0).getBoolean("com.lefigaro.madamefigaro.settings.notifications", true) && getContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0).getBoolean("com.lefigaro.madamefigaro.settings.notifications.weekly", true)) {
            GraphQLMostPopularWorker.Companion.scheduleWork();
        }

        // Stored even when notifications are off, so scheduleJob treats this window as used until
        // the next Saturday 10:00.
        getContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0).edit().putLong("com.lefigaro.madamefigaro.data.weekly_news", getNextOccurrence()).commit();
    }

    private static void reScheduleJob(Context context) {
        long currentTimestamp = System.currentTimeMillis();
        long nextOccurrence = getNextOccurrence();

        // Opens at the next Saturday 10:00 and stays open four hours, matching
        // WEEKLY_NEWS_END_HOUR.
        new JobRequest.Builder(WeeklyNewsSyncJob.TAG)
                .setExecutionWindow(nextOccurrence - currentTimestamp, nextOccurrence - currentTimestamp + TimeUnit.HOURS.toMillis(4))
                .setUpdateCurrent(true)
                .build().schedule();
    }

    public static void scheduleJob(Context context) {
        long lastUpdateTimestamp = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", 0).getLong("com.lefigaro.madamefigaro.data.weekly_news", 0);
        long currentTimestamp = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTimestamp));
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Runs now only inside the Saturday window and after the stored next occurrence, which
        // reads as 0 when absent. After a run the stored value is the following Saturday, so a
        // later call the same Saturday schedules instead of running again.
        if (currentTimestamp > lastUpdateTimestamp && currentDay == WEEKLY_NEWS_DAY && currentHour >= WEEKLY_NEWS_START_HOUR && currentHour < WEEKLY_NEWS_END_HOUR) {
            new JobRequest.Builder(WeeklyNewsSyncJob.TAG)
                    .startNow()
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        } else {
            reScheduleJob(context);
        }
    }
}
