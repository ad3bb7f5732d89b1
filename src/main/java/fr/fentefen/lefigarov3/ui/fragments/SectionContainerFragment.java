/*
 * Shows one section-style screen: it reads an id, labels, url and ranking type from its arguments
 * or saved state, builds a header with a back button and an optional "ma une" toggle, and embeds a
 * child HPFragment obtained from the application for that id. makeDownload picks one GraphQL
 * worker from the category id, or from the stored Category's topic flag. It runs once the activity
 * is created, and again in onStart when another topic or keyword url was downloaded last. Stat
 * parameters build up in mStatParams during onCreateView and onStart. sendStat picks the event
 * from the id, while topic and keyword events wait until addTopicStat or addKeywordStats sets
 * their flag.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleHpCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLKeywordWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLMaUneWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSearchAuthorWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSearchChiefWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSearchWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLTagWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLTopicWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.HpFragmentContainer;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class SectionContainerFragment extends BaseFragment implements View.OnClickListener, HpFragmentContainer {

    /**
     * Steers almost every branch: the fixed ids tested in makeDownload, onCreateView and sendStat
     * take their own paths, and any other id is looked up as a Category.
     */
    private long mCategoryId;
    private String mDisplayLabel;
    private String mLabel;
    private String mSubCategoryName;
    /**
     * Set only in onCreateView, and only for ids outside the fixed list; for the fixed ids it
     * stays null, so the last branch of makeDownload schedules nothing for them.
     */
    private Category mCategory;
    private String mUrl;
    private String mTypeRanking;
    /**
     * Turned on once, by addTopicStat; it then lets sendStat emit the topic event and stops
     * addTopicStat from running a second time.
     */
    private boolean mCanSendTopicalStat = false;
    /**
     * Static, so every instance shares it: it holds the url last given to the topic worker for id
     * 74096, which lets onStart notice that another instance downloaded a different topic since.
     */
    private static String LAST_DOWNLOAD_TOPIC;
    /**
     * Static keyword counterpart of LAST_DOWNLOAD_TOPIC for id 74112, compared against mUrl in
     * onStart.
     */
    private static String LAST_DOWNLOAD_KEYWORD;
    /**
     * Set in onCreateView for id 74096 or a topic Category; sendStat then holds the event back
     * until mCanSendTopicalStat is true.
     */
    private boolean mIsTopic = false;
    /**
     * Pixel top margin of the pop-up, read from a dimension resource; the app bar listener adds
     * the offset to it when the offset is not negative.
     */
    private int mOriginalPopUpMargin = 0;
    // HashMap faite pour les stats
    private Map<String, Object> mStatParams = new HashMap<>();

    /**
     * When true, onCreateView hides the back button after wiring its listener.
     */
    private boolean mHideBackButton = false;

    /**
     * Gate for the keyword event of id 74112; only addKeywordStats turns it on.
     */
    private boolean mCanSendKeywordStat = false;


    /**
     * Writes the same keys that populateArguments reads and saveState writes, so the three must
     * stay in step.
     */
    public static SectionContainerFragment newInstance(long id, String label, String displayLabel, String url, String ranking_type, boolean hideBackButton) {
        SectionContainerFragment fragment = new SectionContainerFragment();
        Bundle args = new Bundle();
        args.putLong("category_id", id);
        args.putString("label", label);
        args.putString("display_label", displayLabel);
        args.putString("url", url);
        args.putString("type_ranking", ranking_type);
        args.putBoolean("hide_back_button", hideBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Affichage d'une info quelconque
     */
    private void showSnackMessage(String msg) {
        // No view means no snack, for example before onCreateView or after the view is gone.
        if (getView() != null) {
            UtilsBase.showNewSnack(getActivity(), getView().findViewById(R.id.nested_container), -1, 0, msg, false);
        }
    }

    /**
     * Clears mStatParams first, which drops the url, title, ranking and topic keys set in
     * onCreateView. With a push payload it always sends. Without one it sends only while the flag
     * is still false: a first call sends, a second call without a payload sends nothing. Whether
     * anything reaches StatsManager still depends on the branch sendStat takes for the id.
     */
    public void addKeywordStats(String pageName, String pageCategory, String location, boolean hasResuestedPushPayload) {
        mStatParams.clear();
        mStatParams.put("page_name", pageName);
        mStatParams.put("page_category", pageCategory);
        mStatParams.put("location", location);
        if (hasResuestedPushPayload) {
            mCanSendKeywordStat = true;
            sendStat();
        }
        // si la stat n'a pas encore ete envoyee, on l'envoie soi-meme
        if (!mCanSendKeywordStat) {
            mCanSendKeywordStat = true;
            sendStat();
        }
    }

    /**
     * Acts only on topic screens and only once. An empty name still sends, just without
     * serie_title and with page_category unchanged.
     */
    public void addTopicStat(String topicName) {
        if (!mIsTopic || mCanSendTopicalStat) {
            return;
        }
        mCanSendTopicalStat = true;
        if (!TextUtils.isEmpty(topicName)) {
            mStatParams.put("serie_title", topicName);
            mStatParams.put("page_category", "serie");
        }
        sendStat();
    }

    /**
     * Returns mLabel, which onCreateView may replace (string resource for id 74095) and
     * itemsRefreshed may fill in.
     */
    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getSearchTag() {
        return mLabel;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Fills the title only when no label exists yet but a url does, using the section name stored
     * for that url; the name is parsed as HTML.
     */
    @Override
    public void itemsRefreshed() {
        if (getView() != null) {
            if (TextUtils.isEmpty(mLabel) && !TextUtils.isEmpty(mUrl)) {
                if (ArticleCommons.sSectionsNames.get(mUrl) != null) {
                    mLabel = ArticleCommons.sSectionsNames.get(mUrl);
                    ((TextView) getView().findViewById(R.id.category_title)).setText(Html.fromHtml(mLabel));
                }
            }
        }
    }

    /**
     * Ids are tested in a fixed order. For example, id 74096 with url "a" stores "a" in
     * LAST_DOWNLOAD_TOPIC and schedules the topic worker with mTypeRanking. Id 74095, and any
     * other id whose Category was not found, schedules nothing.
     */
    @Override
    public void makeDownload() {
        if (mCategoryId == 74097L) {
            GraphQLSectionWorker.Companion.scheduleWork(mCategoryId, mUrl, mTypeRanking);
        } else if (mCategoryId == 74094L) {
            GraphQLTagWorker.Companion.scheduleWork(mLabel, 0, 74094L);
        } else if (mCategoryId == 74112L) {
            // Stored before scheduling so that onStart can compare later urls against it.
            LAST_DOWNLOAD_KEYWORD = mUrl;
            GraphQLKeywordWorker.Companion.scheduleWork(LAST_DOWNLOAD_KEYWORD, 0);
        } else if (mCategoryId == 74111L) {
            // The search worker gets a null query and page 0 here.
            GraphQLSearchWorker.Companion.scheduleWork(null, 0, mCategoryId);
        } else if (mCategoryId == 74107L) {
            GraphQLSearchAuthorWorker.Companion.scheduleWork(mLabel, 0);
        } else if (mCategoryId == 74108L) {
            GraphQLSearchChiefWorker.Companion.scheduleWork(mLabel, 0);
        } else if (mCategoryId == 74096L) {
            LAST_DOWNLOAD_TOPIC = mUrl;
            GraphQLTopicWorker.Companion.scheduleWork(mCategoryId, LAST_DOWNLOAD_TOPIC, mTypeRanking);
        } else if (mCategory != null) {
            if (mCategory.isTopic()) {
                GraphQLTopicWorker.Companion.scheduleWork(mCategoryId, mCategory.getUrl(), mCategory.getRankingType());
            } else {
                GraphQLSectionWorker.Companion.scheduleWork(mCategoryId, mCategory.getUrl(), mCategory.getRankingType());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first download for this instance; onStart may schedule another.
        makeDownload();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hp_back) {
            // When the main activity is not in the stack, activity 2 is opened through the
            // application instead of popping. That only happens if the application implements
            // LeFenbelixApplicationInterface.
            if (!CommonsBase.isMainActivityInStack && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(getActivity(), 2, null);
            } else {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.hp_ma_une_add) {
            // The state is toggled first, so every later isSelected read in this branch sees the
            // new value.
            view.setSelected(!view.isSelected());
            ContentValues values = new ContentValues();
            values.put("chosen", view.isSelected());
            // The current time in milliseconds is stored as user_position together with the chosen
            // flag.
            values.put("user_position", System.currentTimeMillis());
            getActivity()
                    .getContentResolver()
                    .update(ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(), values, "_id = ?", new String[]{String.valueOf(mCategoryId)});
            // Picks body index 0 after an add and 1 after a removal, each formatted with
            // mSubCategoryName.
            showSnackMessage(getString(CommonsBase.CATEGORY_POP_UP_BODY[view.isSelected() ? 0 : 1], mSubCategoryName));
            // stat
            String contentDescription = (view.isSelected() ? "Ajout_" : "Suppression_") + mSubCategoryName;
            Map<String, Object> params = new HashMap<>();
            params.put("value", contentDescription);
            // The value is prefixed "Ajout_" or "Suppression_", so the selected name "X" gives
            // "Ajout_X".
            StatsManager.handleStat(getActivity(), 13010, params);
            // A second stat, with page_category "homepage", is sent only on an add.
            if (view.isSelected()) {
                // stat pour l'ajout a ma une
                Map<String, Object> addParams = new HashMap<>();
                addParams.put("page_name", mSubCategoryName);
                addParams.put("page_category", "homepage");
                StatsManager.handleStat(getActivity(), 20014, addParams);
            }
            // Broadcasts the change locally, then schedules the ma une worker.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ma_une.category.changed"));
            GraphQLMaUneWorker.Companion.scheduleWork();
        }
    }

    /**
     * Relies on populateArguments having filled the fields. Defaults come first so each stat key
     * exists; the puts that follow overwrite them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_section_container, container, false);
        mStatParams.put("source", "");
        mStatParams.put("ranking_type", "");
        mStatParams.put("page_category", "homepage");
        mStatParams.put("is_topic", false);
        mStatParams.put("url", mUrl);
        mStatParams.put("ranking_type", mTypeRanking);
        mStatParams.put("title", mLabel);
        // These fixed ids take their header from the label arguments; every other id goes through
        // a Category lookup.
        if (mCategoryId == 74097L || mCategoryId == 74094L ||
                mCategoryId == 74107L || mCategoryId == 74108L ||
                mCategoryId == 74096L || mCategoryId == 74095L ||
                mCategoryId == 74112L) {
            // Id 74095 takes its label from a string resource and keeps its stored rows. The other
            // fixed ids delete the stored section rows for their category_id before the child
            // fragment is created.
            if (mCategoryId == 74095L) {
                mLabel = getResources().getString(R.string.settings_notifications_option_daily);
            } else {
                getActivity()
                        .getContentResolver()
                        .delete(ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), "category_id = ?",
                                new String[]{String.valueOf(mCategoryId)});
            }
            if (mCategoryId == 74096L) {
                mStatParams.put("is_topic", true);
                mIsTopic = true;
            }

            // The ma une toggle is hidden for every fixed id.
            parent.findViewById(R.id.hp_ma_une_add).setVisibility(View.GONE);
            // Ids 74107 and 74112 leave the title as inflated; the others prefer the display label
            // over the label.
            if (mCategoryId != 74107L &&
                    mCategoryId != 74112L) {
                if (!TextUtils.isEmpty(mDisplayLabel)) {
                    ((TextView) parent.findViewById(R.id.category_title)).setText(Html.fromHtml(mDisplayLabel));
                } else if (!TextUtils.isEmpty(mLabel)) {
                    ((TextView) parent.findViewById(R.id.category_title)).setText(Html.fromHtml(mLabel));
                }
            }
            // mSubCategoryName, the title and remote_id all take the label, including the resource
            // string for 74095.
            mSubCategoryName = mLabel;
            mStatParams.put("title", mLabel);
            mStatParams.put("remote_id", mLabel);
        } else {
            mCategory = ArticleUtils.getGraphQLCategory(getActivity(), mCategoryId);
            if (mCategory != null) {
                ((TextView) parent.findViewById(R.id.category_title)).setText(mCategory.getName());
                mSubCategoryName = mCategory.getName();
                mStatParams.put("title", mSubCategoryName);
                mStatParams.put("url", mCategory.getUrl());
                mStatParams.put("graphql_id", mCategory.getServerId());
                mStatParams.put("ranking_type", mCategory.getRankingType());
                // Id 74111 replaces page_category and title after the Category values have been
                // set.
                if (mCategoryId == 74111L) {
                    mStatParams.put("page_category", "diaporama");
                    mStatParams.put("title", "diaporamaHP");
                }
                if (mCategory.isTopic()) {
                    mStatParams.put("is_topic", true);
                    mIsTopic = true;
                }
                // The toggle stays visible only for a ma une Category while the feature flag is on
                // and the configuration does not hide it; it starts in the category's chosen
                // state.
                if (mCategory.isMaUne() && ArticleHpCommons.HAS_MA_UNE && !CommonsBase.sConfiguration.isHideMaUne()) {
                    parent.findViewById(R.id.hp_ma_une_add).setSelected(mCategory.isChosen());
                    SharedPreferences prefs = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
                    // The pop-up shows only if the shown flag is still false and
                    // isThereAnyMauUneCategory returns false; the flag is then saved as true, so
                    // it shows at most once.
                    if (!prefs.getBoolean("com.lefigaro.madamefigaro.settings.ma_une_pop_up_shown", false) &&
                            !ArticleDirectDatabase.isThereAnyMauUneCategory(getActivity())) {
                        parent.findViewById(R.id.ma_une_pop_up_layout).setVisibility(View.VISIBLE);
                        ((TextView)parent.findViewById(R.id.pop_up_text)).setText(R.string.section_pop_up_add_ma_une);
                        mOriginalPopUpMargin = getResources().getDimensionPixelSize(R.dimen.activity_double_and_half_margin);
                        // la pop-up suit le deplacement de l'app bar et disparait des qu'on scrolle
                        ((AppBarLayout)parent.findViewById(R.id.app_bar_layout))
                            .addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                                // The listener can fire when no view exists, so it checks first.
                                if (SectionContainerFragment.this.getView() != null) {
                                    // Any negative offset hides the pop-up. Otherwise the top
                                    // margin becomes the original margin plus the offset, followed
                                    // by a relayout.
                                    if (verticalOffset < 0) {
                                        SectionContainerFragment.this.getView().findViewById(R.id.ma_une_pop_up_layout)
                                                .setVisibility(View.GONE);
                                    } else {
                                        ((ViewGroup.MarginLayoutParams) SectionContainerFragment.this.getView().findViewById(R.id.ma_une_pop_up_layout)
                                                .getLayoutParams()).topMargin = mOriginalPopUpMargin + verticalOffset;
                                        SectionContainerFragment.this.getView().findViewById(R.id.ma_une_pop_up_layout).requestLayout();
                                    }
                                }
                            });
                        // pour eviter qu'il revienne
                        getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                                .edit().putBoolean("com.lefigaro.madamefigaro.settings.ma_une_pop_up_shown", true).apply();
                    }
                } else {
                    // Any Category that fails the ma une test loses the toggle.
                    parent.findViewById(R.id.hp_ma_une_add).setVisibility(View.GONE);
                }
            }
        }
        // Both listeners are attached even when the views are hidden.
        parent.findViewById(R.id.hp_back).setOnClickListener(this);
        parent.findViewById(R.id.hp_ma_une_add).setOnClickListener(this);
        if (mHideBackButton) {
            parent.findViewById(R.id.hp_back).setVisibility(View.GONE);
        }

        // creation des fragments correspondant
        HPFragment fragment = ((HPFragment.HPFragmentInterface) getActivity().getApplication()).getHPFragment(mCategoryId, true);

        // The child from the application replaces whatever the container holds;
        // commitAllowingStateLoss lets the commit go through after state has been saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.category_container, fragment);
        ft.commitAllowingStateLoss();
        return parent;
    }

    /**
     * Runs on every start, so each return to the screen sends sendStat again, subject to its
     * gates.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Id 74100 overrides the title stat on each start.
        if (mCategoryId == 74100L) {
            mStatParams.put("title", "Abonnes_Premium");
        }
        if (mCategoryId == 74096L) {
            // si on est en onStart mais qu'on demande un autre topic vue precedemment on doit les re-telecharger
            if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(LAST_DOWNLOAD_TOPIC) && !mUrl.equals(LAST_DOWNLOAD_TOPIC)) {
                makeDownload();
            }
        }

        // Same check as for topics: a different keyword downloaded by another instance triggers a
        // new download.
        if (mCategoryId == 74112L) {
            if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(LAST_DOWNLOAD_KEYWORD) && !mUrl.equals(LAST_DOWNLOAD_KEYWORD)) {
                makeDownload();
            }
        }
        sendStat();
    }

    /**
     * Missing keys leave 0, null or false, so an empty bundle gives id 0 and no labels.
     */
    @Override
    protected void populateArguments(Bundle args) {
        mCategoryId = args.getLong("category_id");
        mLabel = args.getString("label");
        mDisplayLabel = args.getString("display_label");
        mUrl = args.getString("url");
        mTypeRanking = args.getString("type_ranking");
        mHideBackButton = args.getBoolean("hide_back_button", false);
    }

    @Override
    protected void restoreState(Bundle state) {
        // Works because saveState writes exactly the keys this reads.
        populateArguments(state);
    }

    @Override
    protected void saveState(Bundle state) {
        state.putLong("category_id", mCategoryId);
        // Saves the current mLabel, which may already differ from the argument after onCreateView
        // or itemsRefreshed.
        state.putString("label", mLabel);
        state.putString("display_label", mDisplayLabel);
        state.putString("url", mUrl);
        state.putString("type_ranking", mTypeRanking);
        state.putBoolean("hide_back_button", mHideBackButton);
    }

    /**
     * Ids 74108 and 74107 always send their own event with the display label and label, ignoring
     * mStatParams. Topics send only once mCanSendTopicalStat is set, and keyword screens only once
     * mCanSendKeywordStat is set. Every other id sends mStatParams each time.
     */
    public void sendStat() {
        if (mCategoryId == 74108L || mCategoryId == 74107L) {
            Map<String, Object> params = new HashMap<>();
            params.put("page_name", mDisplayLabel);
            params.put("graphql_id", mLabel);
            StatsManager.handleStat(getActivity(), 90023, params);
        } else if (mIsTopic) {
            if (mCanSendTopicalStat) {
                StatsManager.handleStat(getActivity(), 13006, mStatParams);
            }
        } else if (mCategoryId == 74112L) {
            // la stat keyword n'est envoyee qu'une fois autorisee par addKeywordStats
            if (mCanSendKeywordStat) {
                StatsManager.handleStat(getActivity(), 27008, mStatParams);
            }
        } else {
            StatsManager.handleStat(getActivity(), 13006, mStatParams);
        }
    }
}
