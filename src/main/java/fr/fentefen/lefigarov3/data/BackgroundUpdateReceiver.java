package fr.fentefen.lefigarov3.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.data.scheduler.UpdateWidgetSyncJob;
import fr.fentefen.lefigarov3.ui.fragments.HPFragment;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Background updates: EXTRA_TEXT 2 is the list widget's refresh button, which downloads the
 * widget's category again.
 */
public class BackgroundUpdateReceiver extends BroadcastReceiver {

    /**
     * Schedules the periodic widget update while a widget is placed.
     */
    public static void setupUpdate(Context context) {
        if (Utils.isWidgetActivated(context)) {
            UpdateWidgetSyncJob.scheduleJob(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(Intent.EXTRA_TEXT, 0) == 2) {
            HPFragment.downloadCategory(UtilsBase.getWidgetCategory(context));
        }
    }
}
