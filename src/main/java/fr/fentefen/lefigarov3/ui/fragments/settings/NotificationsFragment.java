/*
 * Shows and edits the notification settings screen: five switches backed by one settings
 * preferences file, plus lists of rows for followed authors, hot tags and horoscope signs.
 * onCreateView reads the stored values and builds the rows. The switch listener and the enable
 * button store switch changes and change push subscriptions at once. Row taps only toggle a
 * selected state on each row's checkbox_background view. The three row maps carry those rows from
 * onCreateView to onDestroyView, which compares each row with its starting state and then
 * unsubscribes, subscribes and rewrites the stored lists, reporting each change through
 * StatsManager with a numeric event code.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NotificationsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Rows keyed by the id they stand for: tag key here, then sign id and author node id in the
     * next two. They are filled in onCreateView and read in onDestroyView, so the selected state
     * of each row view is the only record of the user's choice until the view is destroyed.
     */
    private Map<String, View> mTagsViews = new HashMap<>();
    private Map<String, View> mAstroViews = new HashMap<>();
    private Map<String, View> mAuthorViews = new HashMap<>();

    /**
     * Set as the view tag on a tag row's checkbox_background when the user already followed that
     * tag at build time; onDestroyView compares it with the current selected state to find rows
     * that changed.
     */
    private static final String SELECTED_TAG = "Selected";

    /**
     * Takes no arguments; the screen reads all its state from shared preferences and
     * ArticleCommons when its view is built.
     */
    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstances) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Every switch defaults to on when its key has never been written. The values are set
        // before the listeners are attached below, so loading them does not run onCheckedChanged
        // and write or report anything.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        ((Switch) rootView.findViewById(R.id.settings_notifications_enable_switch)).setChecked(sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications", true));
        ((Switch) rootView.findViewById(R.id.settings_notifications_option_vibration_switch)).setChecked(sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true));
        ((Switch) rootView.findViewById(R.id.settings_notifications_option_sound_switch)).setChecked(sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true));
        ((Switch) rootView.findViewById(R.id.settings_notifications_periodical_news_switch)).setChecked(sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications.news", true));
        ((Switch) rootView.findViewById(R.id.settings_notifications_periodical_petit_club_switch)).setChecked(sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications.discounts", true));

        ((Switch) rootView.findViewById(R.id.settings_notifications_enable_switch)).setOnCheckedChangeListener(this);
        ((Switch) rootView.findViewById(R.id.settings_notifications_option_vibration_switch)).setOnCheckedChangeListener(this);
        ((Switch) rootView.findViewById(R.id.settings_notifications_option_sound_switch)).setOnCheckedChangeListener(this);
        ((Switch) rootView.findViewById(R.id.settings_notifications_periodical_news_switch)).setOnCheckedChangeListener(this);
        ((Switch) rootView.findViewById(R.id.settings_notifications_periodical_petit_club_switch)).setOnCheckedChangeListener(this);

        rootView.findViewById(R.id.back).setOnClickListener((view) -> getActivity().onBackPressed());

        // Only this button is routed to onClick; the back button above uses its own lambda.
        rootView.findViewById(R.id.enable_push_button).setOnClickListener(this);

        // Each key is an author node id and its value normally the display name. When nothing is
        // stored the section is hidden and mAuthorViews stays empty, so onDestroyView does nothing
        // for authors.
        final SharedPreferences sharedPreferencesAuthors = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.author_save_new", Context.MODE_PRIVATE);
        if (sharedPreferencesAuthors.getAll() == null || sharedPreferencesAuthors.getAll().size() <= 0) {
            rootView.findViewById(R.id.authors_top_layout).setVisibility(View.GONE);
            mAuthorViews.clear();
        } else {
            ViewGroup authorsList = rootView.findViewById(R.id.authors_items);
            authorsList.removeAllViews();
            mAuthorViews.clear();
            View view;
            boolean isFirst = true;
            for (String nodeId : sharedPreferencesAuthors.getAll().keySet()) {
                // Every stored author starts selected, so in onDestroyView an unselected author
                // row can only mean the user deselected it on this screen.
                view = inflater.inflate(R.layout.view_notification_item, null);
                handleMyCheckbox(view.findViewById(R.id.checkbox_background), true);

                String name;
                // A value that is not a string, for example a boolean stored under node 42, gives
                // the title author_42 instead of being read with getString.
                if (sharedPreferencesAuthors.getAll().get(nodeId) instanceof String) {
                    name = sharedPreferencesAuthors.getString(nodeId, "");
                } else {
                    name = "author_" + nodeId;
                }
                String finalName = name;
                ((TextView) view.findViewById(R.id.title)).setText(finalName);
                // The lambda looks the row up in mAuthorViews at click time, after the put below
                // has run.
                view.findViewById(R.id.layout).setOnClickListener((v) -> handleClickCheckbox(nodeId, mAuthorViews));
                // The first row of each list hides its separator; the tag and astro lists repeat
                // this pattern.
                if (isFirst) {
                    view.findViewById(R.id.separator).setVisibility(View.GONE);
                    isFirst = false;
                }
                mAuthorViews.put(nodeId, view);
                authorsList.addView(view);
            }
        }


        // Keys of this file are the tags the user follows and values their display names.
        final SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", Context.MODE_PRIVATE);

        // tags the user is subscribed to
        Map<String, String> usersList = new HashMap<>();
        // tags shown in the list: the user's ones, then up to five suggestions
        Map<String, String> tagsList = new LinkedHashMap<>();
        // every known tag, to skip duplicates across families
        Map<String, String> tagsAllList = new HashMap<>();


        // Followed tags are inserted first, so the LinkedHashMap lists them ahead of any
        // suggestions.
        if (sharedPreferences2.getAll() != null && sharedPreferences2.getAll().size() > 0) {

            for (String nodeId : sharedPreferences2.getAll().keySet()) {
                usersList.put(nodeId, sharedPreferences2.getString(nodeId, nodeId));
                tagsList.put(nodeId, sharedPreferences2.getString(nodeId, nodeId));
            }
        }

        // iAll counts distinct topic names across all families, in family order. Only the first
        // five distinct topics can become suggestions, and one the user already follows still uses
        // up a slot; with three of the first five already followed, only two suggestions are
        // added.
        int iAll = 0;
        if (ArticleCommons.sTagsFamily != null) {
            for (TagFamily tagsFamily : ArticleCommons.sTagsFamily) {
                if (tagsFamily.getTags() != null) {
                    for (Tag tag : tagsFamily.getTags()) {
                        if (tag != null
                                && !TextUtils.isEmpty(tag.getName())
                                && !TextUtils.isEmpty(tag.getTopicName())) {

                            // A topic already seen in an earlier family is skipped entirely and
                            // does not advance iAll.
                            if (!tagsAllList.containsKey(tag.getTopicName())) {
                                tagsAllList.put(tag.getTopicName(), tag.getName());
                                if (iAll < 5) {
                                    if (!tagsList.containsKey(tag.getTopicName())) {
                                        tagsList.put(tag.getTopicName(), tag.getName());
                                    }
                                }
                                iAll++;
                            }
                        }
                    }
                }
            }
        }

        // Hidden when there are neither followed tags nor suggestions, leaving mTagsViews empty.
        if (tagsList.size() <= 0) {
            rootView.findViewById(R.id.tags_top_layout).setVisibility(View.GONE);
            mTagsViews.clear();
        } else {
            ViewGroup tagsList2 = rootView.findViewById(R.id.tags_items);
            tagsList2.removeAllViews();
            mTagsViews.clear();
            View view;
            boolean isFirst = true;

            for (String nodeId : tagsList.keySet()) {
                view = inflater.inflate(R.layout.view_notification_item, null);
                // A row starts selected only for a followed tag, and SELECTED_TAG records that
                // starting state on the same view for the comparison in onDestroyView.
                handleMyCheckbox(view.findViewById(R.id.checkbox_background), usersList.containsKey(nodeId));
                if (usersList.containsKey(nodeId)) {
                    view.findViewById(R.id.checkbox_background).setTag(SELECTED_TAG);
                } else {
                    view.findViewById(R.id.checkbox_background).setTag(null);
                }
                ((TextView) view.findViewById(R.id.title)).setText(tagsList.get(nodeId));
                view.findViewById(R.id.layout).setOnClickListener((v) -> handleClickCheckbox(nodeId, mTagsViews));

                if (isFirst) {
                    view.findViewById(R.id.separator).setVisibility(View.GONE);
                    isFirst = false;
                }
                mTagsViews.put(nodeId, view);
                tagsList2.addView(view);
            }
        }

        // The set returned by getStringSet is copied because Android does not allow modifying that
        // instance; its values are horoscope sign ids.
        Set<String> astroSaved = new HashSet<>(sharedPreferences.getStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", new HashSet<>()));

        if (astroSaved.size() <= 0) {
            rootView.findViewById(R.id.astro_top_layout).setVisibility(View.GONE);
            mAstroViews.clear();
        } else {
            ViewGroup astroList = rootView.findViewById(R.id.astro_items);
            astroList.removeAllViews();
            mAstroViews.clear();
            View view;
            boolean isFirst = true;
            for (String s : astroSaved) {
                // Ids that map to no sign get no row, so they are left untouched in the stored set
                // when onDestroyView rewrites it.
                HoroscopeSign zodiac = HoroscopeSign.getHoroscopeSignById(s);
                if (zodiac != null) {
                    view = inflater.inflate(R.layout.view_notification_item, null);
                    handleMyCheckbox(view.findViewById(R.id.checkbox_background), true);
                    ((TextView) view.findViewById(R.id.title)).setText(getString(zodiac.getStringId()));
                    view.findViewById(R.id.layout).setOnClickListener((v) -> handleClickCheckbox(s, mAstroViews));
                    if (isFirst) {
                        view.findViewById(R.id.separator).setVisibility(View.GONE);
                        isFirst = false;
                    }
                    mAstroViews.put(s, view);
                    astroList.addView(view);

                }
            }
        }

        // From Oreo the sound and vibration switches are hidden; they keep the values loaded
        // above.
        if (UtilsBase.hasOreo()) {
            rootView.findViewById(R.id.sound_vibration_layout).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The enable button is visible only while the main switch is off, as set by makeAlpha.
        Map<String, Object> mapAnalytics = new HashMap<>();
        switch (view.getId()) {
            case R.id.enable_push_button:
                // setChecked(true) below runs onCheckedChanged for the main switch, which stores
                // the final value, undoes the dimming and fetches the FCM token; event 14 is then
                // reported there and again here for one tap. If the switch were already on, no
                // change event fires and only this commit applies.
                StatsManager.handleStat(requireActivity(), 40, null);
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications", true)
                        .commit();

                ((Switch) getView().findViewById(R.id.settings_notifications_enable_switch)).setChecked(true);
                mapAnalytics.put("value", getString(R.string.settings_notifications_option_enable_text));
                mapAnalytics.put("is_subsribe", true);
                StatsManager.handleStat(getActivity(), 14, mapAnalytics);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case stores the new value in the settings file and reports event 14 with the
        // option's label and new state; the news and discount cases also change the push topic
        // subscription immediately.
        Map<String, Object> mapAnalytics = new HashMap<>();

        switch (buttonView.getId()) {

            case R.id.settings_notifications_option_vibration_switch:
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", isChecked)
                        .apply();
                mapAnalytics.put("value", getString(R.string.settings_notifications_option_vibration_text));
                mapAnalytics.put("is_subsribe", isChecked);
                StatsManager.handleStat(getActivity(), 14, mapAnalytics);
                break;
            case R.id.settings_notifications_option_sound_switch:
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", isChecked)
                        .apply();
                mapAnalytics.put("value", getString(R.string.settings_notifications_option_sound_text));
                mapAnalytics.put("is_subsribe", isChecked);
                StatsManager.handleStat(getActivity(), 14, mapAnalytics);
                break;
            // The false committed here is replaced right away by handleNotificationSwitch, which
            // reads the switch itself and stores its real state, so the final value matches the
            // switch whichever way it was flipped.
            case R.id.settings_notifications_enable_switch:
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications", false)
                        .commit();

                handleNotificationSwitch(false);

                mapAnalytics.put("value", getString(R.string.settings_notifications_option_enable_text));
                mapAnalytics.put("is_subsribe", isChecked);
                StatsManager.handleStat(getActivity(), 14, mapAnalytics);

                break;
            case R.id.settings_notifications_periodical_news_switch:
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications.news", isChecked)
                        .apply();
                // Subscribes to or unsubscribes from the fixed news topic to match the switch; the
                // discounts case below does the same for its topic.
                BaseDownloadService.subscribePush(getActivity(), "graphql_madame_news", isChecked);

                mapAnalytics.put("value", getString(R.string.settings_notifications_periodical_news_header));
                mapAnalytics.put("is_subsribe", isChecked);
                StatsManager.handleStat(getActivity(), 14, mapAnalytics);
                break;
            case R.id.settings_notifications_periodical_petit_club_switch:
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications.discounts", isChecked)
                        .apply();
                BaseDownloadService.subscribePush(getActivity(), "graphql_madame_discounts", isChecked);

                mapAnalytics.put("value", getString(R.string.settings_notifications_periodical_petit_club_header));
                mapAnalytics.put("is_subsribe", isChecked);
                StatsManager.handleStat(getActivity(), 14, mapAnalytics);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the view exists; with init true only the dimming is matched
        // to the loaded switch, without writing or fetching a token.
        handleNotificationSwitch(true);
    }

    /**
     * Dims the settings below the main switch when it is off. With init false it also stores the
     * switch state and, when on, asks OtherDownloadService for the FCM token. Does nothing while
     * the fragment has no view.
     */
    private void handleNotificationSwitch(boolean init) {
        if (getView() != null) {
            boolean checked = ((Switch) getView().findViewById(R.id.settings_notifications_enable_switch)).isChecked();
            makeAlpha(!checked);
            if (!init) {
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("com.lefigaro.madamefigaro.settings.notifications", checked)
                        .apply();

                if (checked) {
                    OtherDownloadService.getFcmToken(getActivity());
                }
            }
        }
    }

    /**
     * With make true, draws notification_alpha_part at half opacity and shows the enable button
     * layout and the view with id clickable_catcher; with false, restores full opacity and hides
     * both.
     */
    private void makeAlpha(boolean make) {
        if (getView() != null) {
            getView().findViewById(R.id.notification_alpha_part).setAlpha(make ? 0.5f : 1);
            getView().findViewById(R.id.enable_push_layout).setVisibility(make ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.clickable_catcher).setVisibility(make ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports event 116 each time the screen becomes visible; onStop reports 117 as its
        // counterpart.
        StatsManager.handleStat(getActivity(), 116, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getView() != null) {
            // Builds one part per switch in the order enable, vibration, sound, each followed by
            // an underscore, using the option's label when on and Off when off; enable on,
            // vibration off, sound on gives the enable label, then _Off_, then the sound label and
            // a trailing underscore. Vibration and sound are read even where Oreo hides them.
            StringBuilder valueParameter = new StringBuilder();
            valueParameter.append(((Switch) getView().findViewById(R.id.settings_notifications_enable_switch)).isChecked() ? getString(R.string.settings_notifications_option_enable) : "Off").append("_");
            valueParameter.append(((Switch) getView().findViewById(R.id.settings_notifications_option_vibration_switch)).isChecked() ? getString(R.string.settings_notifications_option_vibration) : "Off").append("_");
            valueParameter.append(((Switch) getView().findViewById(R.id.settings_notifications_option_sound_switch)).isChecked() ? getString(R.string.settings_notifications_option_sound) : "Off").append("_");
            Map<String, Object> mapAnalytics = new HashMap<>();
            mapAnalytics.put("value", valueParameter.toString());
            StatsManager.handleStat(getActivity(), 117, mapAnalytics);
        }

    }

    /**
     * Applies the row choices made on this screen. All lists are handled here rather than on tap,
     * so leaving the screen is what changes subscriptions, and selecting a row again before
     * leaving cancels its change.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SharedPreferences sharedPreferencesAuthors = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.author_save_new", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editorAuthors = sharedPreferencesAuthors.edit();
        // Only deselected author rows are acted on: each loses its push topic and its stored
        // entry, and all removals are committed together after the loop.
        for (String nodeId : mAuthorViews.keySet()) {

            View view = mAuthorViews.get(nodeId);

            if (!view.findViewById(R.id.checkbox_background).isSelected()) {
                BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_PREFIX_AUTHORS + nodeId, false);
                editorAuthors.remove(nodeId);

                Map<String, Object> mapAnalytics = new HashMap<>();
                mapAnalytics.put("author_name", ((TextView) mAuthorViews.get(nodeId).findViewById(R.id.title)).getText().toString());
                mapAnalytics.put("is_subsribe", false);
                mapAnalytics.put("location", "parameters");
                StatsManager.handleStat(getActivity(), 9005, mapAnalytics);
            }
        }
        editorAuthors.commit();

        // A tag row changed when it is selected without the SELECTED_TAG marker, newly followed,
        // or unselected with it, unfollowed; unchanged rows send nothing. The call passes the key,
        // the shown name and the new selected state.
        for (String nodeId : mTagsViews.keySet()) {

            // selection differs from the state the list was opened with
            if (mTagsViews.get(nodeId).findViewById(R.id.checkbox_background).isSelected()
                    && mTagsViews.get(nodeId).findViewById(R.id.checkbox_background).getTag() == null
                    || !mTagsViews.get(nodeId).findViewById(R.id.checkbox_background).isSelected()
                    && mTagsViews.get(nodeId).findViewById(R.id.checkbox_background).getTag() != null) {

                OtherDownloadService.subscribeToHotTag(getActivity(), nodeId,
                        ((TextView) mTagsViews.get(nodeId)
                                .findViewById(R.id.title)).getText()
                                .toString(),
                        mTagsViews.get(nodeId)
                                .findViewById(R.id.checkbox_background)
                                .isSelected());

                Map<String, Object> mapAnalytics = new HashMap<>();
                mapAnalytics.put("tag", nodeId);
                mapAnalytics.put("is_subsribe", mTagsViews.get(nodeId).findViewById(R.id.checkbox_background).isSelected());

                StatsManager.handleStat(getActivity(), 9004, mapAnalytics);
            }

        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);

        // Copied again so removals do not touch the instance returned by getStringSet; the updated
        // set is written back in one apply after the loop.
        Set<String> astroSaved = new HashSet<>(sharedPreferences.getStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", new HashSet<>()));

        for (String nodeId : mAstroViews.keySet()) {
            View view = mAstroViews.get(nodeId);
            if (!view.findViewById(R.id.checkbox_background).isSelected()) {
                // The topic is the common prefix, the app prefix and astro_ followed by the sign
                // id, and the same string is reported as the event value.
                BaseDownloadService.subscribePush(getActivity(), CommonsBase.TOPICS_PREFIX + CommonsBase.TOPICS_APP_PREFIX + "astro_" + nodeId, false);
                astroSaved.remove(nodeId);

                Map<String, Object> mapAnalytics = new HashMap<>();
                mapAnalytics.put("value", CommonsBase.TOPICS_PREFIX + CommonsBase.TOPICS_APP_PREFIX + "astro_" + nodeId);
                mapAnalytics.put("is_subsribe", false);
                mapAnalytics.put("location", "parameters");
                StatsManager.handleStat(getActivity(), 7002, mapAnalytics);
            }
        }
        sharedPreferences.edit()
                .putStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", astroSaved)
                .apply();

    }

    /**
     * Toggles the selected state of the row stored under nodeId in the given map; an unknown id or
     * a row without checkbox_background is ignored. Only the view state changes here, and
     * onDestroyView acts on it later.
     */
    private void handleClickCheckbox(String nodeId, Map<String, View> map) {
        View view = map.get(nodeId);
        if (view != null) {
            view = view.findViewById(R.id.checkbox_background);
            if (view != null) {
                handleMyCheckbox(view, !view.isSelected());
            }
        }
    }

    /**
     * Marks the checkbox view and its mark and name children as selected or not, and sets the name
     * text to the selected or not-selected string. The checkbox view's own selected flag is what
     * onDestroyView reads.
     */
    private void handleMyCheckbox(View view, boolean isSelected) {
        view.setSelected(isSelected);
        view.findViewById(R.id.mark).setSelected(isSelected);
        view.findViewById(R.id.name).setSelected(isSelected);
        ((TextView) view.findViewById(R.id.name)).setText(isSelected ? R.string.settings_notifications_selected : R.string.settings_notifications_not_selected);
    }
}
