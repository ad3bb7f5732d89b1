package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.appindexing.Action;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLink;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.ArticleBodyBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class ArticleFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

    /**
     * FastDateFormat is thread-safe, so one static instance can be shared by all fragments.
     */
    private final static FastDateFormat BASIC_FORMAT = FastDateFormat
            .getInstance("'\u00e0' kk:mm");
    private final static FastDateFormat FULL_FORMAT = FastDateFormat
            .getInstance("'le' dd/MM/yyyy '\u00e0' kk:mm");

    private int mPosition;
    private String mUrl;
    private Article mArticle;
    private boolean mIsFragmentVisible;
    private LivePostAdapter mLivePostAdapter;
    private long mOriginalCategory;

    private List<CrossLink> mCrossLinks;
    private List<CrossLink> mInContentCrossLinks;

    /**
     * Keyword waiting for the user's answer to the notification prompt, together with its view.
     */
    private View singleKeywordViewToProceed;
    private Keyword singleKeywordToProceed;

    /**
     * Author waiting for the user's answer to the notification prompt, together with its pop-in
     * view.
     */
    private View singlePopUpAuthorViewToProceed;
    private Author singlePopUpAuthorToProceed;

    private String mMainMediaImageUrl;
    private List<Keyword> mRelatedKeywords;

    /**
     * Static accessors give classes in this package read access to private state without instance
     * getters.
     */
    static List<CrossLink> accessCrossLinks(ArticleFragment fragment) {
        return fragment.mCrossLinks;
    }

    static List<CrossLink> accessInContentCrossLinks(ArticleFragment fragment) {
        return fragment.mInContentCrossLinks;
    }

    static boolean accessIsFragmentVisible(ArticleFragment fragment) {
        return fragment.mIsFragmentVisible;
    }

    static LivePostAdapter accessLivePostAdapter(ArticleFragment fragment) {
        return fragment.mLivePostAdapter;
    }

    static String accessMainMediaImageUrl(ArticleFragment fragment) {
        return fragment.mMainMediaImageUrl;
    }

    static long accessOriginalCategory(ArticleFragment fragment) {
        return fragment.mOriginalCategory;
    }

    /**
     * Does nothing once the view or the activity is gone.
     */
    private void closeMore() {
        if (getView() != null && getActivity() != null) {
            getView().findViewById(R.id.article_more_background)
                    .setVisibility(View.GONE);
        }
    }
    private void closeTwoBookmarks() {
        if (getView() != null && getActivity() != null) {
            getView().findViewById(R.id.article_two_bookmarks_more_background).setVisibility(View.GONE);
        }
    }

    private boolean canShowElectionWidget() {
        boolean toReturn = false;
        if (this.mArticle != null) {
            // Premium articles count as restricted only when the user cannot view restricted
            // content.
            boolean isRestricted = this.mArticle.isPremium()
                    && !UtilsBase
                            .canShowRestrictedContent();
            // All conditions must hold: a NEMO build, content that is not restricted, an election
            // subscribe setting of at least 0, a configured election equal to CURRENT_ELECTION,
            // and a main section whose id equals the fixed id. getMainSection() is checked for
            // null before its id is compared.
            if (CommonsBase.IS_NEMO_BUILD
                    && !isRestricted
                    && CommonsBase.sConfiguration
                        .getElectionsWidgetSubscribe() >= 0
                    && this.mArticle.getMainSection() != null
                    && CommonsBase.CURRENT_ELECTION
                            .equals(CommonsBase.sConfiguration
                                    .getCurrentElections())
                    && "bGVmaWdhcm8uZnJfXzM4MDAxX19TZWN0aW9u"
                            .equals(this.mArticle.getMainSection().getId())) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    /**
     * For today, only the time is shown, as "à kk:mm". Any other day shows "le dd/MM/yyyy à
     * kk:mm". With the kk pattern, hours run 1 to 24, so just after midnight reads 24:05.
     */
    private String getFormattedDate(long timestamp) {
        String formattedTimestamp;
        if (UtilsBase.isTodayDate(timestamp)) {
            formattedTimestamp = BASIC_FORMAT.format(new Date(timestamp));
        } else {
            formattedTimestamp = FULL_FORMAT.format(new Date(timestamp));
        }
        return formattedTimestamp;
    }

    /**
     * With handleSharedEvents true, the stored subscription state is drawn and nothing is written.
     * With false, the user's toggle is applied: the stored state is flipped, then tracked,
     * persisted and sent to push.
     */
    private void handleAuthor(View view, boolean handleSharedEvents, String statLocation) {
        if (view == null || getView() == null) {
            return;
        }
        Author author = null;
        if (mArticle != null && mArticle.getAuthor() != null) {
            author = mArticle.getAuthor();
        }
        // Without an author, or with author subscription switched off, both the inline block and
        // the "more" menu entry are hidden.
        if (author == null || !ArticleDetailsCommons.SHOW_SUBSCRIBE_AUTHOR) {
            view.findViewById(R.id.author_subscribe_layout).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.article_more_author_layout)
                    .setVisibility(View.GONE);
            return;
        }
        boolean subscribe = false;
        if (handleSharedEvents) {
            // The author id is the preference key and the name is its value. A stored entry counts
            // as subscribed only while system and app notifications are both enabled.
            subscribe = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save_new",
                    Context.MODE_PRIVATE).contains(author.getId());
            if (subscribe) {
                subscribe = UtilsBase.isSystemAndAppNotificationsEnabled(getActivity());
            }
        } else {
            // The "more" menu switch holds the current state. The new state is its inverse, so the
            // switch has to be in sync before any toggle.
            subscribe = !((Switch) getView().findViewById(
                    R.id.article_more_author_switch)).isChecked();
        }
        view.findViewById(R.id.author_subscribe_layout).setVisibility(
                View.VISIBLE);
        getView().findViewById(R.id.article_more_author_layout)
                .setVisibility(View.VISIBLE);
        ((Switch) getView().findViewById(R.id.article_more_author_switch))
                .setChecked(subscribe);
        view.findViewById(R.id.author_subscribe_clickable)
                .setSelected(subscribe);
        view.findViewById(R.id.author_subscribe_layout).setSelected(subscribe);
        view.findViewById(R.id.author_subscribe_gfx).setSelected(subscribe);
        view.findViewById(R.id.author_subscribe_gfx).requestLayout();
        view.findViewById(R.id.author_subscribe_text).setSelected(subscribe);
        if (subscribe) {

            ((TextView) view.findViewById(R.id.author_subscribe_text))
                    .setText(R.string.author_button_remove);
            ((TextView) getView().findViewById(R.id.article_more_author_text))
                    .setText(R.string.author_button_remove);
        } else {

            ((TextView) view.findViewById(R.id.author_subscribe_text))
                    .setText(R.string.author_button_add);
            ((TextView) getView().findViewById(R.id.article_more_author_text))
                    .setText(R.string.author_button_add);
        }
        if (!handleSharedEvents) {
            // Turning a subscription on may also turn app notifications back on.
            if (subscribe) {
                UtilsBase.possiblyEnableAppNotifications(getActivity());
            }
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("author_name", author.getName());
            params.put("is_subsribe", subscribe);
            params.put("location", statLocation);
            StatsManager.handleStat(getActivity(),
                    9005, params);
            // commit() writes synchronously, so the stored state is current before the push
            // subscription call.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save_new",
                    Context.MODE_PRIVATE).edit();
            if (subscribe) {
                editor.putString(author.getId(),
                        author.getName()).commit();
                showSnackMessage(getString(R.string.authour_added_info, author.getName()));
            } else {
                editor.remove(author.getId()).commit();
                showSnackMessage(getString(R.string.authour_removed_info, author.getName()));
            }
            BaseDownloadService.subscribePush(getActivity(),
                    CommonsBase.GCM_PREFIX_AUTHORS
                            + author.getId(), subscribe);
        }
    }

    /**
     * Same flow as handleAuthor, but for the author pop-in. Here the current state is read from
     * the selected state of the subscribe graphic, not from a switch.
     */
    private void handleAuthorSubscribeInPopUp(View singlePopUpAuthorViewToProceed, Author singlePopUpAuthorToProceed, boolean handleSharedEvents) {
        if (singlePopUpAuthorToProceed == null || !ArticleDetailsCommons.SHOW_SUBSCRIBE_AUTHOR) {
            return;
        }
        boolean subscribe = false;
        if (handleSharedEvents) {
            subscribe = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save_new",
                    Context.MODE_PRIVATE).contains(singlePopUpAuthorToProceed.getId())
                    && UtilsBase.areSystemNotificationEnabled(requireContext());
            if (subscribe) {
                subscribe = UtilsBase.isSystemAndAppNotificationsEnabled(getActivity());
            }
        } else {
            subscribe = !singlePopUpAuthorViewToProceed.findViewById(
                            R.id.article_details_author_choose_subscribe_gfx)
                    .isSelected();
        }
        // A toggle is applied only while system notifications are enabled. Otherwise nothing on
        // screen changes, and the user is asked for permission.
        if (handleSharedEvents || UtilsBase.areSystemNotificationEnabled(requireContext())) {
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_layout)
                    .setSelected(subscribe);
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_gfx)
                    .setSelected(subscribe);
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_gfx)
                    .requestLayout();
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_text)
                    .setSelected(subscribe);
            if (subscribe) {

                ((TextView) singlePopUpAuthorViewToProceed
                        .findViewById(R.id.article_details_author_choose_subscribe_text))
                        .setText(R.string.author_button_remove);
            } else {

                ((TextView) singlePopUpAuthorViewToProceed
                        .findViewById(R.id.article_details_author_choose_subscribe_text))
                        .setText(R.string.author_button_add_simple);
            }
            if (!handleSharedEvents) {
                if (subscribe) {
                    UtilsBase.possiblyEnableAppNotifications(getActivity());
                }
                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("author_name", singlePopUpAuthorToProceed.getName());
                params.put("is_subsribe", subscribe);
                params.put("location", "popInAuthor");
                StatsManager.handleStat(getActivity(),
                        9005, params);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                        "com.lefigaro.madamefigaro.author_save_new",
                        Context.MODE_PRIVATE).edit();
                if (subscribe) {
                    editor.putString(singlePopUpAuthorToProceed.getId(),
                            singlePopUpAuthorToProceed.getName()).commit();
                    showSnackMessage(getString(R.string.authour_added_info, singlePopUpAuthorToProceed.getName()));
                } else {
                    editor.remove(singlePopUpAuthorToProceed.getId()).commit();
                    showSnackMessage(getString(R.string.authour_removed_info, singlePopUpAuthorToProceed.getName()));
                }
                BaseDownloadService.subscribePush(getActivity(),
                        CommonsBase.GCM_PREFIX_AUTHORS
                                + singlePopUpAuthorToProceed.getId(), subscribe);
            }
        } else if (!UtilsBase.areSystemNotificationEnabled(requireContext())) {
            // Keeps the pending view and author in fields while the notification pop-up or
            // permission request is shown.
            makeNullAllNotificationsData();
            this.singlePopUpAuthorViewToProceed = singlePopUpAuthorViewToProceed;
            this.singlePopUpAuthorToProceed = singlePopUpAuthorToProceed;
            if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                UtilsBase.showPushPopUp(getView());
            } else {
                UtilsBase.requestNotificationPermission(getActivity());
            }
        }
    }

    /**
     * Chef counterpart of handleAuthor, with its own preference file, stat id 22001 and push
     * prefix. Unlike authors, the stored state does not depend on notification settings.
     */
    private void handleChef(View view, boolean handleSharedEvents, String statLocation) {
        if (view == null || getView() == null) {
            return;
        }
        String chef = null;
        String chefId = null;
        if (mArticle != null && mArticle.getRecipe() != null) {
            chef = mArticle.getRecipe().getChef();
            chefId = mArticle.getRecipe().getChefId();
        }
        // Both the chef name and the chef id must be non-empty, because the id is the preference
        // key and part of the push topic.
        if ((!ArticleDetailsCommons.SHOW_SUBSCRIBE_CHEF)
                || (TextUtils.isEmpty(chef)) || TextUtils.isEmpty(chefId)) {
            view.findViewById(R.id.chef_subscribe_layout).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.article_more_chef_layout)
                    .setVisibility(View.GONE);
            return;
        }
        boolean subscribe = false;
        if (handleSharedEvents) {

            subscribe = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.chef_save", Context.MODE_PRIVATE).contains(chefId);
        } else {
            subscribe = !((Switch) getView().findViewById(
                    R.id.article_more_chef_switch)).isChecked();
        }
        view.findViewById(R.id.chef_subscribe_layout).setVisibility(
                View.VISIBLE);
        getView().findViewById(R.id.article_more_chef_layout).setVisibility(
                View.VISIBLE);
        ((Switch) getView().findViewById(R.id.article_more_chef_switch))
                .setChecked(subscribe);
        view.findViewById(R.id.chef_subscribe_clickable)
                .setSelected(subscribe);
        view.findViewById(R.id.chef_subscribe_layout).setSelected(subscribe);
        view.findViewById(R.id.chef_subscribe_gfx).setSelected(subscribe);
        view.findViewById(R.id.chef_subscribe_gfx).requestLayout();
        view.findViewById(R.id.chef_subscribe_text).setSelected(subscribe);
        if (subscribe) {

            ((TextView) view.findViewById(R.id.chef_subscribe_text))
                    .setText(R.string.chef_button_remove);
            ((TextView) getView().findViewById(R.id.article_more_chef_text))
                    .setText(R.string.chef_more_remove);
        } else {

            ((TextView) view.findViewById(R.id.chef_subscribe_text))
                    .setText(R.string.chef_button_add);
            ((TextView) getView().findViewById(R.id.article_more_chef_text))
                    .setText(R.string.chef_more_add);
        }
        if (!handleSharedEvents) {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("chef_name", chef);
            params.put("is_subsribe", subscribe);
            params.put("location", statLocation);
            StatsManager.handleStat(getActivity(),
                    22001, params);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.chef_save", Context.MODE_PRIVATE).edit();
            if (subscribe) {
                editor.putString(chefId, chef).commit();
                showSnackMessage(getString(R.string.chef_added_info, chef));
            } else {
                editor.remove(chefId).commit();
                showSnackMessage(getString(R.string.chef_removed_info, chef));
            }
            BaseDownloadService.subscribePush(getActivity(),
                    CommonsBase.GCM_PREFIX_CHEFS
                            + chefId, subscribe);
        }
    }

    private void changeNight() {
        if (getActivity() == null) {
            return;
        }
        boolean isNight = getResources().getBoolean(R.bool.is_night);
        // Stores the opposite of the current theme: 0 when night resources are active and 2
        // otherwise. The stat label maps 0 to "Jamais" and 2 to "Tout le temps".
        int val = isNight ? 0 : 2;
        SharedPreferences sp = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        sp.edit().putInt("com.lefigaro.madamefigaro.settings.night_mode", val).commit();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("value", val == 0 ? "Jamais"
                : "Tout le temps");
        params.put("location", "article");
        StatsManager.handleStat(getActivity(),
                115, params);
        // Applied only after the preference is committed, so the new mode reads the value just
        // written.
        UtilsBase.setNightMode(getActivity());
    }

    private void changeFont() {
        if (getActivity() == null) {
            return;
        }
        int i = UtilsBase.getFontSizeIndex(getActivity());
        // Steps to the next font size and wraps around. With 4 entries in article_more_font, index
        // 2 becomes 3 and index 3 becomes 0. The array length must match the indexes that
        // UtilsBase.getFontSizeIndex can return.
        int newIndex = ++i % (getResources()
                .getStringArray(R.array.article_more_font).length);
        SharedPreferences sp = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        // Turns off the automatic font size so the size chosen here is the one kept.
        sp.edit()
                .putInt("com.lefigaro.madamefigaro.settings.new_size",
                        newIndex)
                .putBoolean("com.lefigaro.madamefigaro.settings.auto_font_size", false).commit();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("value",
                getResources().getStringArray(R.array.article_more_font)[newIndex]);
        params.put("location", "article");
        StatsManager.handleStat(getActivity(),
                111, params);
        // Observers of the article content URI are notified so they can redraw with the new size.
        getActivity().getContentResolver().notifyChange(
                ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), null);
    }

    /**
     * Returns null unless the article has both a title and a url. HTML is stripped from the title
     * before indexing.
     */
    private Action getAction() {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.getTitle())
                && !TextUtils.isEmpty(mArticle.getUrl())) {
            return new Action.Builder("ViewAction")
                    .setObject(
                            Html.fromHtml(mArticle.getTitle()).toString(),
                            mArticle.getUrl()).build();
        }

        return null;
    }

    /**
     * Toggles a keyword subscription. The current state comes from the selected state of
     * checkbox_background. Stat 27009 marks an add and 27010 a removal.
     */
    private void handleClickOfSingleKeyword(View singleKeywordViewToProceed, Keyword singleKeywordToProceed) {
        if (singleKeywordViewToProceed == null || singleKeywordToProceed == null || mArticle == null) {
            return;
        }
        // When system notifications are off, nothing is toggled. The keyword and its view are kept
        // in fields and the user is prompted instead.
        if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
            boolean notSubscribed = !singleKeywordViewToProceed.findViewById(R.id.checkbox_background).isSelected();
            handleSingleSubscribeView(singleKeywordViewToProceed, notSubscribed);
            showSnackMessage(getString(notSubscribed ?
                    R.string.article_details_keyword_added :
                    R.string.article_details_keyword_removed, singleKeywordToProceed.getName()), true);
            StatsManager.handleStat(getActivity(),
                    notSubscribed ?
                            27009 :
                            27010,
                    singleKeywordToProceed.getStatParams(null,
                            mArticle.getGTMPageCategory(false)));
            if (getActivity() != null) {
                // Called once with true and once with false, both times with the same new state.
                UtilsBase.handleKeywordSubscription(getActivity(), true, notSubscribed,
                        singleKeywordToProceed);
                UtilsBase.handleKeywordSubscription(getActivity(),
                        false,
                        notSubscribed,
                        singleKeywordToProceed);

            }
        } else {
            makeNullAllNotificationsData();
            this.singleKeywordViewToProceed = singleKeywordViewToProceed;
            this.singleKeywordToProceed = singleKeywordToProceed;
            if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                UtilsBase.showPushPopUp(getView());
            } else {
                UtilsBase.requestNotificationPermission(getActivity());
            }
        }
    }

    /**
     * Needs a non-empty list of related keywords and the related layout in the given view. It is
     * only used when keywords are shown instead of tags.
     */
    private void buildRelatedKeywordsView(View articleFragmentMainLayout) {
       if (articleFragmentMainLayout == null
               || mRelatedKeywords == null
               || mRelatedKeywords.size() <= 0
               || articleFragmentMainLayout.findViewById(R.id.article_details_related_main_keyword_layout) == null
               || getActivity() == null
               || !ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
           return;
       }
        if (mArticle != null
                && mArticle.getKeywords() != null) {

            String mainKeyword = null;
            // The first person keyword of the article becomes the header. Without one, the related
            // section is left as it is.
            for (Keyword keyword : mArticle.getKeywords()) {
                if (keyword.isPerson()) {
                    mainKeyword = keyword.getName();
                    break;
                }
            }
            if (!TextUtils.isEmpty(mainKeyword)) {
                articleFragmentMainLayout.findViewById(R.id.article_details_related_main_keyword_layout)
                        .setVisibility(View.VISIBLE);
                ((TextView) articleFragmentMainLayout.findViewById(R.id.article_details_keyword_related_header)).setText(getString(R.string.article_details_keyword_related,
                        mainKeyword));
                buildKeywordItems((ViewGroup) articleFragmentMainLayout.findViewById(R.id.article_details_keyword_related_items),
                        mRelatedKeywords,
                        R.layout.view_article_details_keyword_related_single_item);
            }
        }

    }

    /**
     * Fills in the series block. Its episode list must not be null.
     */
    private void buildSerieTopicView() {
        if (getView() == null || mArticle == null || mArticle.getSerieTopicInfo() == null) {
            return;
        }

        // Runs only while the inner layout is still GONE, so the adapter and texts are set up
        // once, not on every call.
        if (getView().findViewById(R.id.serie_topic_more_inner_layout)
                .getVisibility() == View.GONE) {
            getView().findViewById(R.id.serie_spinner).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.serie_topic_more_inner_layout)
                    .setVisibility(View.VISIBLE);
            TextView snippet = (TextView) getView()
                    .findViewById(R.id.serie_topic_snippet);
            if (!TextUtils.isEmpty(mArticle.getSerieTopicInfo().getSnippet())) {
                snippet.setVisibility(View.VISIBLE);
                snippet.setText(ArticleBodyBuilder.applyStyleForLinks(getActivity(),
                        mArticle.getSerieTopicInfo().getSnippet(), false));
                snippet.setLinksClickable(true);
                snippet.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                snippet.setVisibility(View.GONE);
            }
            ((TextView) getView().findViewById(R.id.serie_episode_list))
                    .setText(mArticle.getSerieTopicInfo().getEpisodes().size() > 1 ?
                            R.string.article_details_serie_list_episodes_many
                            : R.string.article_details_serie_list_episodes_one);
            RecyclerView recyclerViewList = (RecyclerView) getView().findViewById(
                    R.id.serie_recycler_view);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                    getContext(), RecyclerView.HORIZONTAL, false);
            recyclerViewList.setLayoutManager(layoutManager);
            recyclerViewList.setAdapter(new SerieInnerAdapter(mArticle
                    .getSerieTopicInfo().getEpisodes()));

        }

    }

    /**
     * Loader id per pager position: position 0 gives 4001 and position 5 gives 4006. Position -1
     * is kept apart and maps to 4000.
     */
    private int getLoaderId() {
        if (mPosition == -1) {
            return 4000;
        }
        return mPosition + 4001;
    }

    /**
     * Loader id derived from the url hash, for fragments opened by url rather than by position. A
     * negative hash is moved up by Integer.MAX_VALUE before the 4000 offset is added; a hash of
     * 100 gives 4100. A null or empty url gives 4000.
     */
    private int getUrlLoaderId() {
        if (!TextUtils.isEmpty(mUrl)) {
            int hash = mUrl.hashCode();
            if (hash < 0) {
                hash += Integer.MAX_VALUE;
            }
            return 4000 + hash;
        }
        return 4000;
    }

}
