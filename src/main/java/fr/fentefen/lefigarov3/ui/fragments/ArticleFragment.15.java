package fr.fentefen.lefigarov3.ui.fragments;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.utils.ArticleActivityHelper;
import fr.fentefen.lefigarov3.utils.ArticleDetailsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility,
        TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

    private int mArticlePositionType;
    private Article mArticle;
    private boolean mWasRecipeIngredientsExpanded;
    private boolean mWasRecipeIngredientsCopied;
    private boolean mBottomStatWasSent;
    private String mId;
    private String mUrl;
    private int mArticleFrom;
    private int mPosition;  // Position in list

    private String mRecipeStepTimer;
    @SuppressWarnings("FieldCanBeLocal")
    private NestedScrollView mScrollView;
    private boolean mIsFragmentVisible;
    private boolean mCanSendStat;
    private Map<String, String> mOnePlusXAudience;
    private long mOriginalCategory;

    private boolean mRestrictionBlockStatWasSend;

    private String mPostIdToScroll;
    private Map<String, View> mSummaryClickable;

    public void proceedWithTopPartOfArticleAfterCreatingBody() {
        // Magazine articles fetch suggested articles in place of cross-links. mArticle must be set
        // before this is called.
        if (mArticle.isMagazine()) {
            proceedWithSuggestedArticlesCall();
        } else {
            proceedWithCrossLinkCall();
        }
    }

    @Override
    public void putSummaryHeader(String url, View view) {
        // Null or empty URLs are skipped. A repeated URL replaces the view stored earlier.
        if (!TextUtils.isEmpty(url)) {
            mSummaryClickable.put(url, view);
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        populateArguments(state);
    }

    @Override
    protected void saveState(Bundle state) {
        // restoreState passes this bundle to populateArguments, so these keys are the ones it gets
        // back.
        state.putString("article_id", mId);
        state.putString("url", mUrl);
        state.putString("article_post_id", mPostIdToScroll);
        state.putLong("original_category", mOriginalCategory);
        state.putInt("article_position_type", mArticlePositionType);
        state.putInt("position", mPosition);
        state.putInt("articles_from", mArticleFrom);
    }

    public void scrollToView(View view) {
        if (view != null && mScrollView != null) {
            int[] coordinates = new int[2];
            view.getLocationOnScreen(coordinates);
            // Scrolls so the view's top lands a quarter of the screen height below the screen top.
            // For example, a view at y = 1500 on a 2000 px screen scrolls by 1000 and ends at 500.
            mScrollView.smoothScrollBy(0, coordinates[1] - UtilsBase.getScreenHeight(getActivity()) / 4);
        }
    }

    @Override
    public void setFragmentVisible(boolean value) {
        // Each time the page becomes visible, the bottom stat may be sent again. Hiding it resets
        // the send flags so the next showing counts anew.
        mIsFragmentVisible = value;
        if (value) {
            mBottomStatWasSent = false;
            startIndexing();
            loadSponsoredAds();
            loadOnePlusXAudience();
            sendStat();
        } else {
            mCanSendStat = true;
            mRestrictionBlockStatWasSend = false;
            stopIndexing();
        }
    }

    @Override
    public void setOnePlusXAudience(Map<String, String> params) {
        mOnePlusXAudience = params;
    }

    public void setTopArticleClickListeners(View v) {
        // A null view is ignored. Otherwise every listed id must exist in the view, or
        // findViewById returns null and the call fails.
        if (v != null) {
            v.findViewById(R.id.author_subscribe_clickable).setOnClickListener(this);
            v.findViewById(R.id.chef_subscribe_clickable).setOnClickListener(this);
            v.findViewById(R.id.live_post_subscribe_clickable).setOnClickListener(this);
            v.findViewById(R.id.hotel_grade_info).setOnClickListener(this);
            v.findViewById(R.id.article_details_summary_show_more_clickable).setOnClickListener(this);
            v.findViewById(R.id.serie_topic_more).setOnClickListener(this);
            v.findViewById(R.id.serie_open_topic).setOnClickListener(this);
        }
    }

    public void setWasRecipeIngredientsCopied(boolean state) {
        mWasRecipeIngredientsCopied = state;
    }

    public void setWasRecipeIngredientsExpanded(boolean state) {
        mWasRecipeIngredientsExpanded = state;
    }

    public void showRecipeTimerDialog(String text, int seconds) {
        if (getView() == null || getActivity() == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        //noinspection DataFlowIssue
        if (alarmManager != null) {
            // Before Android S, exact alarms need no grant. From S on, without the grant the user
            // is sent to the system settings screen instead, and the timer layout is not shown.
            if (!UtilsBase.hasS() || alarmManager.canScheduleExactAlarms()) {
                getView().findViewById(R.id.recipe_set_timer_layout).setVisibility(View.VISIBLE);
                // Kept only when the timer layout is actually shown.
                mRecipeStepTimer = text;
                // Splits seconds into whole hours and the minutes left over; leftover seconds are
                // dropped. For example, 5430 seconds gives h = 1 and m = 30.
                int m = (seconds / 60) % 60;
                int h = seconds / 3600;

                ((EditText) getView().findViewById(R.id.recipe_set_timer_hours)).setText(String.valueOf(h));
                ((EditText) getView().findViewById(R.id.recipe_set_timer_minutes)).setText(String.valueOf(m));
            } else {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                getActivity().startActivity(intent);
            }
        }

    }

    public void showSnackMessage(String text, int action, String actionTitle, View.OnClickListener listener) {
        // Without showForever, the snack uses the normal, timed display.
        showSnackMessage(text, action, actionTitle, listener, false);
    }

    public boolean wasRecipeIngredientsCopied() {
        return mWasRecipeIngredientsCopied;
    }

    public boolean wasRecipeIngredientsExpanded() {
        return mWasRecipeIngredientsExpanded;
    }

    public void showSnackMessage(String text, int action, String actionTitle, View.OnClickListener listener, boolean showForever) {
        if (getView() != null) {
            UtilsBase.showNewSnack(getActivity(), getView().findViewById(R.id.container), R.id.view_article_bottom_bar, action, text, actionTitle, listener, showForever);
        }
    }

    public void showSnackMessage(String text) {
        showSnackMessage(text, false);
    }

    public void showSnackMessage(String text, boolean showForever) {
        // Action 0 with no title or listener means a plain message without an action button.
        showSnackMessage(text, 0, null, null, showForever);
    }



    @Override
    public void onLoaderReset(Loader loader) {

    }



    /**
     * Horizontal list of a serie's episodes, with one row per ArticleBase.
     */
    private class SerieInnerAdapter extends RecyclerView.Adapter<SerieInnerAdapter.ViewHolder> {

        private List<ArticleBase> mItems;

        public SerieInnerAdapter(List<ArticleBase> items) {
            mItems = items;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            View v = holder.itemView;

            final ArticleBase item = mItems.get(pos);

            String text = item.getTitle();

            // The premium marker is appended only while articles are restricted. The title goes
            // through Html.fromHtml, so it may carry markup.
            if (item.isPremium() && CommonsBase.sIsArticleRestricted) {
                text += " " + CommonsBase.CHAR_FENBELIX_PREMIUM;
            }

            ((TextView) v.findViewById(R.id.serie_inner_title)).setText(Html.fromHtml(text));

            // The row for the article on screen is marked and loses its click listener. The
            // listener must be cleared here because the row may be recycled from a clickable one.
            if (getArticle(ArticleFragment.this) != null && item.getId().equals(getArticle(ArticleFragment.this).getId())) {
                v.findViewById(R.id.serie_inner_current).setVisibility(View.VISIBLE);
                v.findViewById(R.id.serie_inner_main_view).setOnClickListener(null);
            } else {
                v.findViewById(R.id.serie_inner_current).setVisibility(View.GONE);
                v.findViewById(R.id.serie_inner_main_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside a host activity the article opens in place. Otherwise a new
                        // single-article activity starts, carrying this fragment's category and
                        // source.
                        if (getActivity() instanceof ArticleFragmentHostActivity) {
                            ((ArticleFragmentHostActivity) getActivity()).openSingleArticleByUrl(item.getUrl());
                        } else {
                            ArticleActivityHelper.openSingleArticleUrlActivity(getActivity(), getOriginalCategory(ArticleFragment.this), item.getUrl(), getArticleFrom(ArticleFragment.this));
                        }
                    }
                });
            }

            String url = null;

            if (item.getImage() != null) {
                url = item.getImage().getUrl();
            }

            // With no image or an empty image URL, the placeholder drawable is shown.
            if (!TextUtils.isEmpty(url)) {
                UtilsBase.setImage((ImageView) v.findViewById(R.id.serie_inner_image), UtilsBase.buildImageUrl(url, getResources().getDimensionPixelSize(R.dimen.article_serie_inner_image_width), getResources().getDimensionPixelSize(R.dimen.article_serie_inner_image_height), true, false), true);
            } else {
                ((ImageView) v.findViewById(R.id.serie_inner_image)).setImageResource(R.drawable.placeholder);
            }

            TextView serieNumber = v.findViewById(R.id.serie_inner_number);

            // Episodes without a serie hide the number, so a recycled row does not show the
            // previous one.
            if (item.getSerie() != null) {
                serieNumber.setVisibility(View.VISIBLE);
                serieNumber.setText(String.valueOf(item.getSerie().getNumber()));
                ArticleDetailsUtils.applyGradientOnSerieNumberWithoutOpacity(serieNumber);
            } else {
                serieNumber.setVisibility(View.GONE);
            }

            // Recycled rows keep the margins from their last binding, so both branches must set
            // the margin. A one-item list gets padding on both sides.
            if (pos == 0) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            } else {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = 0;
            }

            if (pos == mItems.size() - 1) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            } else {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin = 0;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_single_serie_episode_inner, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder  {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
