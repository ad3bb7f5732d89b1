/*
 * Base app-widget provider whose subclasses supply a layout and a type number, where type 1 is
 * handled as a list widget and type 3 as a flipper widget. Each onUpdate binds every widget's
 * collection view to WidgetService through an intent carrying the widget id and type, then adds
 * the per-type buttons and a shared click template that opens ArticleActivity. For list widgets, a
 * process-wide local receiver kept in a static field relabels the category title when a
 * "widget.category.changed" broadcast arrives, and onDisabled unregisters it. Flipper widgets move
 * one page forward when their next button sends NEXT_ACTION back to this provider, which onReceive
 * handles.
 */
package fr.fentefen.lefigarov3.data.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.BackgroundUpdateReceiver;
import fr.fentefen.lefigarov3.data.scheduler.UpdateWidgetSyncJob;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.WidgetSettingsActivity;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public abstract class WidgetProvider extends AppWidgetProvider {

    /**
     * Action of the broadcast that the flipper's next button sends back to the same provider
     * class; onReceive matches it by exact string comparison.
     */
    private static final String NEXT_ACTION = "com.lefigaro.madamefigaro.NEXT";

    /**
     * Static, so one value is shared by this class and all its subclasses within the process; null
     * means no category listener is registered yet.
     */
    private static BroadcastReceiver mChangeReceiver = null;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The receiver is created in onUpdate for list widgets. It is dropped when the last list
        // widget is removed, so the next onUpdate registers a fresh one.
        if (getWidgetType() == 1 && mChangeReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mChangeReceiver);
            mChangeReceiver = null;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first widget of this provider is placed and schedules the widget sync job
        // through UpdateWidgetSyncJob.
        UpdateWidgetSyncJob.scheduleJob(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(NEXT_ACTION)) {
            // flipper widget
            if (getWidgetType() == 3) {
                // Only showNext is recorded here, so the partial update moves the flipping view
                // forward one child without rebuilding the rest of that widget.
                RemoteViews remoteViews = new RemoteViews("com.lefigaro.madamefigaro", getWidgetLayout());
                remoteViews.showNext(R.id.widget_view);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // The id comes from the extra put on the next intent in onUpdate, so only the
                // widget whose button was pressed moves forward.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
            }
        }
        // The base class still dispatches the standard widget broadcasts such as update, enabled,
        // deleted and disabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Read once for the whole batch, so every list widget in this update shows the same
        // category label.
        long savedCategoryID = UtilsBase.getWidgetCategory(context);

        for (final int appWidgetId : appWidgetIds) {

            Intent serviceIntent = new Intent(context, WidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            serviceIntent.putExtra("widget_type", getWidgetType());

            // Writing the intent's own URI into its data makes intents for different widget ids
            // unequal under Intent.filterEquals, so the system keeps a separate factory for each
            // widget instead of reusing one.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews("com.lefigaro.madamefigaro", getWidgetLayout());
            views.setRemoteAdapter(R.id.widget_view, serviceIntent);

            // list widget
            if (getWidgetType() == 1) {
                Intent updateIntent = new Intent(context, BackgroundUpdateReceiver.class);
                updateIntent.putExtra(Intent.EXTRA_TEXT, 2);

                // The fixed request code 2 with FLAG_UPDATE_CURRENT gives all list widgets one
                // shared pending intent, and its extras are refreshed on each update.
                PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, 2, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_update, pendingUpdateIntent);

                if (getWidgetType() == 1) {
                    Intent configureIntent = new Intent(context, WidgetSettingsActivity.class);
                    PendingIntent pendingConfigureIntent = PendingIntent.getActivity(context, 674, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.widget_configure, pendingConfigureIntent);


                    String name = ArticleDirectDatabase.getCategoryName(context, savedCategoryID);
                    // When the lookup returns null or empty, the label keeps whatever text the
                    // layout already holds.
                    if (!TextUtils.isEmpty(name)) {
                        views.setTextViewText(R.id.widget_category, name);
                    }

                    // Registered once per process. The listener relabels every widget of this
                    // provider.
                    if (mChangeReceiver == null) {
                        mChangeReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (intent.getAction().equals("widget.category.changed")) {
                                    long savedCategoryID = UtilsBase.getWidgetCategory(context);
                                    String name = ArticleDirectDatabase.getCategoryName(context, savedCategoryID);

                                    if (!TextUtils.isEmpty(name)) {
                                        RemoteViews views = new RemoteViews("com.lefigaro.madamefigaro", getWidgetLayout());
                                        views.setTextViewText(R.id.widget_category, name);
                                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                                        // WidgetProvider.this.getClass() resolves to the concrete
                                        // subclass that created the receiver, so only that
                                        // provider's widgets are relabelled.
                                        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.this.getClass()));
                                        // A partial update changes only the label and keeps the
                                        // adapter and click intents set in onUpdate.
                                        appWidgetManager.partiallyUpdateAppWidget(ids, views);
                                    }
                                }
                            }
                        };
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("widget.category.changed");
                        LocalBroadcastManager.getInstance(context).registerReceiver(mChangeReceiver, intentFilter);
                    }
                }
            }
            // flipper widget
            if (getWidgetType() == 3) {
                Intent nextIntent = new Intent(context, getClass());
                nextIntent.setAction(NEXT_ACTION);
                nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The widget id is used as request code, which gives each flipper its own pending
                // intent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the id extra for
                // all of them.
                PendingIntent pendingNextIntent = PendingIntent.getBroadcast(context, appWidgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_next, pendingNextIntent);
            }

            Intent intent = new Intent(context, ArticleActivity.class);
            // FLAG_MUTABLE is required because each row's fill-in intent (category, article id,
            // source) is merged into this template at click time, and an immutable template would
            // drop those extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            views.setPendingIntentTemplate(R.id.widget_view, pendingIntent);
            // A full update replaces any views previously set for this widget, including the label
            // and the buttons.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public abstract int getWidgetLayout();

    public abstract int getWidgetType();

}
