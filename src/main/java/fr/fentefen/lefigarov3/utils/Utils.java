/*
 * Gathers app-state checks used for Firebase user properties and for home-screen widgets.
 * setFirebaseUserProperties writes four properties: two values from ArticleDirectDatabase, whether
 * any widget of the listed classes is placed, and a pipe-joined list of push codes. The push codes
 * are built from notification settings and two saved-preferences stores.
 * startWidgetServicesIfNeeded checks whether WidgetService is running and, if it is not, asks
 * every placed widget of those classes to refresh its collection view.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.stats.FirebaseStats;
import fr.fentefen.lefigarov3.data.widget.WidgetFlipperImage;
import fr.fentefen.lefigarov3.data.widget.WidgetList;
import fr.fentefen.lefigarov3.data.widget.WidgetService;

import java.util.ArrayList;
import java.util.List;

public class Utils extends UtilsBase {

    /**
     * Both widget lookups iterate this array, so adding a provider here covers each of them.
     */
    private static final Class<?>[] WIDGET_CLASSES = new Class[]{WidgetList.class, WidgetFlipperImage.class};

    /**
     * Codes are added in a fixed order. The notification toggles default to true when unset, and
     * each of the two other stores adds its code only when it holds at least one entry. Default
     * settings with empty stores give "04|11|12|13"; a null context gives "".
     */
    public static String getPushFirebaseUserProperty(Context context) {
        List<String> realValues = new ArrayList<>();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            if (prefs.getBoolean("com.lefigaro.madamefigaro.settings.notifications.gazette", true)) {
                realValues.add("04");
            }
            SharedPreferences emissionPref = context.getSharedPreferences("com.lefigaro.madamefigaro.author_save_new", Context.MODE_PRIVATE);
            if (emissionPref.getAll() != null && emissionPref.getAll().size() > 0) {
                realValues.add("08");
            }
            SharedPreferences hotPref = context.getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", Context.MODE_PRIVATE);
            if (hotPref.getAll() != null && hotPref.getAll().size() > 0) {
                realValues.add("09");
            }
            if (prefs.getBoolean("com.lefigaro.madamefigaro.settings.notifications.weekly", true)) {
                realValues.add("11");
            }
            if (prefs.getBoolean("com.lefigaro.madamefigaro.settings.notifications.news", true)) {
                realValues.add("12");
            }
            if (prefs.getBoolean("com.lefigaro.madamefigaro.settings.notifications.astro", true)) {
                realValues.add("13");
            }


        }
        return TextUtils.join("|", realValues);
    }

    /**
     * Services are matched by class name; any exception is passed to handleException and treated
     * as not running.
     */
    private static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return false;
    }

    /**
     * The threshold is inclusive: 8.0 inches counts as a tablet, 7.9 does not.
     */
    public static boolean isTabletVersion(double inchesDiagonaleEcran) {
        return inchesDiagonaleEcran >= 8;
    }

    /**
     * Returns true as soon as any listed widget class has at least one placed instance.
     */
    public static boolean isWidgetActivated(Context context) {
        for (Class<?> cls : WIDGET_CLASSES) {
            if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls)).length > 0) {
                return true;
            }
        }
        return false;
    }

    public static void setFirebaseUserProperties(Context context, FirebaseAnalytics mFirebaseAnalytics) {
        // A null context or analytics instance skips all four properties.
        if (context == null || mFirebaseAnalytics == null) {
            return;
        }

        FirebaseStats.setSingleUserProperty(context, mFirebaseAnalytics, "maUne", String.valueOf(ArticleDirectDatabase.isThereAnyMauUneCategory(context)));
        FirebaseStats.setSingleUserProperty(context, mFirebaseAnalytics, "HasFavorite", String.valueOf(ArticleDirectDatabase.getNumberOFavouriteArticles(context) > 0));
        FirebaseStats.setSingleUserProperty(context, mFirebaseAnalytics, "hasWidget", String.valueOf(isWidgetActivated(context)));
        FirebaseStats.setSingleUserProperty(context, mFirebaseAnalytics, "pushEnabled", getPushFirebaseUserProperty(context));
    }

    public static void startWidgetServicesIfNeeded(Context context) {
        // If the service is already running, nothing is done. Otherwise each placed widget of each
        // class is told its data changed for R.id.widget_view, which makes collection widgets
        // fetch their items again.
        if (!isMyServiceRunning(context, WidgetService.class)) {
            for (Class<?> cls : WIDGET_CLASSES) {
                if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls)).length > 0) {
                    for (int widgetId : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls)))
                        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.widget_view);
                }
            }
        }
    }
}
