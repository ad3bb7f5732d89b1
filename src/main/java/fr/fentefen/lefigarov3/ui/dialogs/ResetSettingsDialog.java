/*
 * Confirmation dialog whose validate button wipes the user's personalisation. resetSettings first
 * turns off push subscriptions for each stored hot tag, author and horoscope sign, and only then
 * clears those preference files, because the keys are what name the topics. After that it resets
 * the category choices in the database, broadcasts the change and resets the article data. Stats
 * 101 and 102 record the dialog being shown and the reset being confirmed.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.BackgroundUpdateReceiver;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.DatabaseContract;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.FontUtils;
import fr.fentefen.lefigarov3.utils.FontUtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashSet;
import java.util.Set;

/**
 * Dialog asking for confirmation to reset settings
 */
public class ResetSettingsDialog extends DialogFragment {

    public static final String TAG = ResetSettingsDialog.class.getSimpleName();

    /**
     * Holds no arguments, so a plain constructor is enough.
     */
    public static ResetSettingsDialog newInstance() {
        return new ResetSettingsDialog();
    }

    /**
     * Reset settings:
     *  - unsubscribe all hot tags preferences
     *  - unsubscribe all authors preferences
     *  - unsubscribe all horoscope preferences
     *  - clear shared preferences
     *  - reset categories choice and user position
     *  - reset database data
     *  - update global push subscriptions
     */
    private void resetSettings() {
        // Each key in this file names a hot tag; it is unsubscribed with the hot tags prefix
        // before the file is cleared, since the keys are lost afterwards.
        SharedPreferences hotTagPreferences = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.user_hot_tag_save", Context.MODE_PRIVATE);
        if (hotTagPreferences.getAll() != null && hotTagPreferences.getAll().size() > 0) {
            for (String key:hotTagPreferences.getAll().keySet()) {
                BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_PREFIX_HOT_TAGS + key, false);
            }
        }
        // commit() writes synchronously, so the file is already empty when the later reset steps
        // run.
        hotTagPreferences.edit().clear().commit();

        // Same pattern for authors: every stored key is unsubscribed with the authors prefix, then
        // the file is cleared.
        SharedPreferences authorPreferences = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.author_save", Context.MODE_PRIVATE);
        if (authorPreferences.getAll() != null && authorPreferences.getAll().size() > 0) {
            for (String key:authorPreferences.getAll().keySet()) {
                BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_PREFIX_AUTHORS + key, false);
            }
        }
        authorPreferences.edit().clear().commit();

        SharedPreferences settingPreferences = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        // Read before the settings file is cleared below; an empty default set means no horoscope
        // calls when nothing is stored.
        Set<String> mHoroscopesSubscribed = settingPreferences.getStringSet(
                "com.lefigaro.madamefigaro.settings.astro_notifications", new HashSet<String>());
        for (String sign : mHoroscopesSubscribed) {
            BaseDownloadService.subscribePush(getActivity(), CommonsBase.TOPICS_PREFIX + CommonsBase.TOPICS_APP_PREFIX + "astro_"
                    + sign, false);
        }
        // Clears the whole settings file, including the horoscope set just used.
        getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().clear().commit();
        // Placed after the clear so that, if these read the settings file, they see it emptied.
        BackgroundUpdateReceiver.setupUpdate(getActivity());
        UtilsBase.setNightMode(getActivity());

        // A null selection updates every category row, setting chosen and user_position back to 0.
        ContentValues values = new ContentValues();
        values.put("chosen", 0);
        values.put("user_position", 0);
        getActivity().getContentResolver().update(DatabaseContract.CategoryEntry.CONTENT_URI, values, null, null);
        // Local broadcast of "ma_une.category.changed" so in-app listeners learn of the category
        // reset.
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        Intent intent = new Intent();
        intent.setAction("ma_une.category.changed");
        mBroadcastManager.sendBroadcast(intent);
        ArticleDatabaseService.resetDataInDatabase(getActivity());


        // The false flag is passed for the global push subscriptions, as it is for each per-key
        // unsubscribe above.
        OtherDownloadService.subscribeToAllPushes(getActivity(), false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reset_settings, container, false);

        FontUtils.applyRobotoMediumFont(view.findViewById(R.id.settings_reset_title));
        FontUtilsBase.applyRobotoRegularFont(view.findViewById(R.id.settings_reset_text));
        FontUtils.applyRobotoMediumFont(view.findViewById(R.id.settings_reset_cancel));
        FontUtils.applyRobotoMediumFont(view.findViewById(R.id.settings_rest_validate));

        view.findViewById(R.id.settings_reset_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The reset and the stat run before dismiss, while getActivity() is still attached.
        view.findViewById(R.id.settings_rest_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSettings();
                StatsManager.handleStat(getActivity(), 102, null);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        StatsManager.handleStat(getActivity(), 101, null);
    }
}
