package fr.fentefen.lefigarov3;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a job scheduler's queue, which Robolectric's own shadow leaves out: the work
 * items enqueued for a job are kept (Robolectric keeps the job only), so that StartApp hands them
 * to the job's service as the system does. Set for every test in robolectric.properties.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWorkShadow extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /** The enqueued work, oldest first, with the job it was enqueued for. */
    static final List<Pair<JobInfo, JobWorkItem>> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (WORK) {
            WORK.add(Pair.create(job, work));
        }
        return super.enqueue(job, work);
    }

    @Resetter
    public static void forgetWork() {
        synchronized (WORK) {
            WORK.clear();
        }
    }
}
