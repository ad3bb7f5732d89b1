package fr.fentefen.lefigarov3.ui.activities.helper;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Follows the system auto-rotate setting (UtilsBase.defineOrientationAndSetListener registers it)
 * and applies it to the activity's orientation when it changes.
 */
public class SettingsContentObserver extends ContentObserver {
    private final Activity mActivity;

    public SettingsContentObserver(Handler handler, Activity activity) {
        super(handler);
        mActivity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        UtilsBase.defineOrientation(mActivity);
    }
}
