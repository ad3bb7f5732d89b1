package fr.fentefen.lefigarov3.ui.fragments;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommentsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.MediaType;
import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.RowLayout;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.ui.views.article.RecommendationsList;
import fr.fentefen.lefigarov3.utils.CommentsUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

  private Map<String, View> mSummaryClickable;

  private LivePostAdapter mLivePostAdapter;

  private Article mArticle;

  private SuggestedResource mSuggestedMagazineArticle;

  private List<TaboolaItem> mTaboolaItems;

  private View.OnClickListener mOnRecommendationClickListener;

  /**
   * Puts the suggested magazine article block on screen. When the live-post adapter has a bottom
   * view, the block lives there instead of in the fragment view.
   */
  private void proceedWithSuggestedArticlesView() {
    View mainView = getView();
    if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
      mainView = mLivePostAdapter.getBottomView();
    }
    if (mainView != null) {
      if (mSuggestedMagazineArticle != null) {
        mainView.findViewById(R.id.suggested_article_layout).setVisibility(View.VISIBLE);
        // The image fills the screen below the toolbar and status bar. For example, 1920 px screen
        // − 168 px toolbar − 72 px status bar = 1680 px.
        mainView.findViewById(R.id.suggested_article_image).getLayoutParams().height = UtilsBase.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.toolbar_default_height) - UtilsBase.getStatusBarHeight(getContext());
        if (!ArticleCommons.SPECIAL_MADAME_CHANGES && mSuggestedMagazineArticle.isPremium()) {
          mainView.findViewById(R.id.suggested_article_gfx).setVisibility(View.VISIBLE);
        }
        ((TextView) mainView.findViewById(R.id.suggested_article_title)).setText(Html.fromHtml(mSuggestedMagazineArticle.getTitle()));
        handleImageFromMedia(((ImageView) mainView.findViewById(R.id.suggested_article_image)), mSuggestedMagazineArticle.getMainMedia(), false);

        mainView.findViewById(R.id.suggested_article_clickable).setOnClickListener(view -> onSuggestedArticleClick(view));

        // The bottom view's content changed, so the adapter has to measure it again or the list
        // keeps the old height.
        if (mLivePostAdapter != null) {
          mLivePostAdapter.measureBottomView();
        }
      } else {
        // With no suggested article the block is hidden, not left with stale content.
        mainView.findViewById(R.id.suggested_article_layout).setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds the summary list from the article headers. It does nothing unless both views, the
   * article and the activity are present.
   */
  private void proceedWithSummary(View mainView, View bottomView) {
    if (mainView == null || bottomView == null || mArticle == null || getActivity() == null) {
      return;
    }
    List<String> headers = mArticle.getAllHeaders();
    int counter = 0;
    if (headers.size() > 0) {
      mainView.findViewById(R.id.article_details_summary_layout).setVisibility(View.VISIBLE);
      mainView.findViewById(R.id.article_details_summary_header_bottom_line).setVisibility(ArticleDetailsCommons.ARTICLE_DETAILS_SUMMARY_HEADER_BOTTOM_LINE_VISIBILITY);
      View restrictedView = bottomView.findViewById(R.id.view_article_new_restricted_layout);

      LayoutInflater inflater = LayoutInflater.from(getActivity());
      ViewGroup visibleItemsLayout = (ViewGroup) mainView.findViewById(R.id.article_details_summary_visible_items);
      ViewGroup notVisibleItemsLayout = (ViewGroup) mainView.findViewById(R.id.article_details_summary_not_visible_items);
      // Clearing both layouts first means calling this again rebuilds the list instead of
      // appending duplicates. The overflow starts hidden until "show more" is used.
      notVisibleItemsLayout.setVisibility(View.GONE);
      visibleItemsLayout.removeAllViews();
      notVisibleItemsLayout.removeAllViews();

      // the first three items go to the visible layout, the rest to the hidden one
      ViewGroup currentLayout = visibleItemsLayout;
      for (final String header : headers) {
        View item = inflater.inflate(R.layout.view_article_details_summary_item, currentLayout, false);
        item.findViewById(R.id.article_details_summary_item_line).setVisibility(ArticleDetailsCommons.ARTICLE_DETAILS_SUMMARY_TITLE_LEFT_LINE_VISIBILITY);
        ((TextView) item.findViewById(R.id.article_details_summary_item_text)).setText(Html.fromHtml(header));
        item.findViewById(R.id.article_details_summary_item_clickable).setOnClickListener(view -> onSummaryItemClick(header, view));

        currentLayout.addView(item);
        // The switch happens right after the third item is added, so items four and later go to
        // the hidden layout.
        if (++counter == 3) {
          currentLayout = notVisibleItemsLayout;
        }
        // Only the first occurrence of a header is mapped. A duplicate header keeps its existing
        // target, and entries already in the map are never replaced here.
        if (mSummaryClickable.get(header) == null) {
          mSummaryClickable.put(header, restrictedView);
        }
      }

      // "Show more" appears only when the hidden layout got at least one item, i.e. more than
      // three headers.
      if (headers.size() > 3) {
        mainView.findViewById(R.id.article_details_summary_show_more_clickable).setVisibility(View.VISIBLE);
      } else {
        mainView.findViewById(R.id.article_details_summary_show_more_clickable).setVisibility(View.GONE);
      }

    } else {
      mainView.findViewById(R.id.article_details_summary_layout).setVisibility(View.GONE);
    }
  }

  /**
   * Fills the bottom ad slot only when at least one Taboola item arrived. With none, the slot's
   * visibility is left unchanged.
   */
  private void proceedWithTaboolaRecommendationsSuccess() {
    View mainView = getView();
    if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
      mainView = mLivePostAdapter.getBottomView();
    }
    if (mainView != null) {
      if (mTaboolaItems != null && mTaboolaItems.size() > 0) {
        mainView.findViewById(R.id.bottom_ad).setVisibility(View.VISIBLE);
        TaboolaUtils.proceedWithTaboolaItems(getActivity(), mainView.findViewById(R.id.bottom_ad), TaboolaUtils.getDetailsColumnsIds(), mTaboolaItems);
        if (mLivePostAdapter != null) {
          mLivePostAdapter.measureBottomView();
        }
      }
    }
  }

  /**
   * Builds the tag row. Nothing happens when tags are turned off or keywords are used instead.
   */
  private void proceedWithTags(View mainView) {
    if (mainView == null || mArticle == null) {
      return;
    }
    if (!ArticleDetailsCommons.SHOW_TAGS || ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
      return;
    }
    ViewGroup tagsView = (ViewGroup) mainView.findViewById(CommonsBase.sConfiguration.isArticleTagsAfterBottomAds() ? R.id.tags_after_bottom_ads : R.id.tags_before_bottom_ads);
    RowLayout tagsRowLayout = (RowLayout) tagsView.findViewById(R.id.row_layout);
    // The row is emptied first so a second call does not duplicate tags. It is shown now and
    // hidden again at the end if nothing useful was added.
    tagsRowLayout.removeAllViews();
    tagsView.setVisibility(View.VISIBLE);
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    List<String> tags = mArticle.getTags();
    if (ArticleCommons.SPECIAL_MADAME_CHANGES) {
      tagsView.findViewById(R.id.tags_header).setVisibility(View.GONE);
      // In this mode a fixed leading "all tags" item is added before the real tags. This is why
      // the final check treats one child as empty.
      tagsRowLayout.addView(inflater.inflate(R.layout.view_all_tags_main_item, tagsRowLayout, false));
    }
    // Recipes drop their tags in this mode. The main label below is also skipped for recipes, so
    // such a row ends up empty and hidden.
    if (mArticle.getType() == ArticleType.RECIPE && ArticleCommons.SPECIAL_CUISINE_CHANGES) {
      tags = null;
    }
    if (tags != null) {
      for (String tag : tags) {
        View tagView = inflater.inflate(R.layout.view_tag_single, null);
        ((TextView) tagView.findViewById(R.id.tag)).setText(tag);
        tagView.findViewById(R.id.tag).setOnClickListener(v -> onTagClick(tag, v));
        tagsRowLayout.addView(tagView);
      }
    }
    if (!TextUtils.isEmpty(mArticle.getMainLabel()) && mArticle.getType() != ArticleType.RECIPE) {
      View tagView = inflater.inflate(R.layout.view_tag_single, null);
      ((TextView) tagView.findViewById(R.id.tag)).setText(mArticle.getMainLabel());
      tagView.findViewById(R.id.tag).setOnClickListener((view -> onMainLabelClick(view)));
      tagsRowLayout.addView(tagView);
    }
    // One child in this mode is only the leading "all tags" item, so the row is hidden as if
    // empty.
    if (tagsRowLayout.getChildCount() == 0 || (ArticleCommons.SPECIAL_MADAME_CHANGES && tagsRowLayout.getChildCount() == 1)) {
      tagsView.setVisibility(View.GONE);
    }
  }

  private void proceedWithThm(View mainView) {
    if (mainView == null) {
      return;
    }
    // The topic block needs both a URL and a name, and is never shown for a series article.
    if (mArticle != null && !TextUtils.isEmpty(mArticle.getTopicUrl()) && !TextUtils.isEmpty(mArticle.getTopicName()) && !mArticle.isSerie()) {
      mainView.findViewById(R.id.article_details_thm_layout).setVisibility(View.VISIBLE);
      ((TextView) mainView.findViewById(R.id.article_details_thm_title)).setText(mArticle.getTopicName());
      mainView.findViewById(R.id.article_details_thm_title).setOnClickListener(view -> onThmClick(view));
    } else {
      mainView.findViewById(R.id.article_details_thm_layout).setVisibility(View.GONE);
    }
  }

  /**
   * Attaches a click handler to the main media by type. This expects mArticle to be non-null, as
   * there is no guard. Media types not listed here get no handler.
   */
  private void processArticleType(View mainView) {
    if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getType() != MediaType.UNDEFINED) {
      // Magazine articles take clicks on the legend block at the top instead of the generic
      // clickable area.
      View clickable = mainView.findViewById(mArticle.isMagazine() ? R.id.main_media_legend_magazine_top_layout : R.id.clickable);
      if (!mArticle.isPremium() || UtilsBase.canShowRestrictedContent()) {
        switch (mArticle.getMainMedia().getType()) {
          case PHOTO:
            clickable.setOnClickListener((view) -> onPhotoMediaClick(view));
            break;
          case SLIDE_SHOW:
            clickable.setOnClickListener(v -> onSlideShowClick(v));
            break;
          case VIDEO_FENBELIX:
          case YOUTUBE:
          case DAILYMOTION:
            clickable.setOnClickListener((view) -> onVideoMediaClick(view));
            break;
        }
      } else {
        // Premium media the user may not see only reacts for photos. Videos and slideshows get no
        // listener.
        if (mArticle.getMainMedia().getType() == MediaType.PHOTO) {
          clickable.setOnClickListener((view) -> onRestrictedPhotoClick(view));
        }
      }
    }
  }

  private void processRecommendedArticles(View mainView) {
    if (mainView == null) {
      return;
    }
    RecommendationsList recommendationsList = (RecommendationsList) mainView.findViewById(R.id.recommendations_list);
    // Hotel articles never show recommendations, even when some exist.
    if (mArticle.getRecommendedArticles() == null || mArticle.getRecommendedArticles().size() <= 0 || mArticle.getType() == ArticleType.HOTEL) {
      mainView.findViewById(R.id.recommendations_list).setVisibility(View.GONE);
    } else {
      recommendationsList.setOnRecommendationClickListener(mOnRecommendationClickListener);
      recommendationsList.addArticles(mArticle);
      recommendationsList.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Picks one of three paywall variants for premium content the user may not see: simple
   * subscription, half-price offer, or the default block. Otherwise all three blocks are hidden.
   */
  private void processRestrictionBlock() {
    if (getView() == null) {
      return;
    }
    if (mArticle.isPremium() && !UtilsBase.canShowRestrictedContent()) {
      getView().findViewById(R.id.fading_bottom).setVisibility(View.VISIBLE);
      if (CommentsCommons.SIMPLE_SUBSCRIPTION) {
        getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.VISIBLE);
        if (mArticle.getType() == ArticleType.RECIPE) {
          ((TextView) getView().findViewById(R.id.restriction_block_simple_subscribe_header)).setText(R.string.article_simple_subscription_header_recipe);
          // Recipes in the simple variant drop the fading overlay.
          getView().findViewById(R.id.fading_bottom).setVisibility(View.GONE);
        }
        CommentsUtils.setTextInSimpleRestrictedLayout(getView());
        if (CommonsBase.sUser != null) {
          getView().findViewById(R.id.login_button_connect_simple_subscribe_layout).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.login_button_connect_simple_subscribe_layout).setVisibility(View.VISIBLE);
          getView().findViewById(R.id.login_button_connect_simple_subscribe).setOnClickListener(view -> onLoginSimpleSubscribeClick(view));
        }
        getView().findViewById(R.id.premium_create_account_simple_subscribe).setOnClickListener(view -> onCreateAccountSimpleSubscribeClick(view));

        // sends the paywall stat once, when half of the block is on screen
        getView().findViewById(R.id.restriction_block_simple_subscribe).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
          private int screenHeight = 0;
          private int viewHeight = 0;

          @Override
          public void onScrollChanged() {
            if (!ArticleFragment.wasRestrictionBlockStatSent(ArticleFragment.this) && ArticleFragment.isArticleDisplayed(ArticleFragment.this)) {
              // Sizes are read lazily and kept once both are non-zero. A view not yet laid out
              // reports height 0, so the read repeats on later scrolls.
              if (screenHeight == 0 || viewHeight == 0) {
                screenHeight = UtilsBase.getScreenHeight(getContext());
                viewHeight = getView().findViewById(R.id.restriction_block_simple_subscribe).getHeight();
              }
              int[] location = new int[2];
              getView().findViewById(R.id.restriction_block_simple_subscribe).getLocationOnScreen(location);
              int locationInScreen = location[1];
              // The block counts as seen when its vertical midpoint is inside the screen. With a
              // 1920 px screen and a 600 px block, a top at 1500 gives 1800, so the stat is sent.
              // A top at 1700 gives 2000, so it is not.
              if (locationInScreen + (viewHeight / 2) < screenHeight && locationInScreen + (viewHeight / 2) > 0) {
                // The flag is set before sending so later scroll events skip the check. The stat
                // goes out at most once while the flag stays set.
                ArticleFragment.setRestrictionBlockStatWasSend(ArticleFragment.this, true);
                Map<String, Object> statParams = new HashMap<>();
                String statParam = ArticleFragment.getArticleOf(ArticleFragment.this).getPaywallHeightStatParam();
                // The height parameter is added only when non-empty. Otherwise the stat is sent
                // without it.
                if (!TextUtils.isEmpty(statParam)) {
                  statParams.put("paywall_height", statParam);
                }
                StatsManager.handleStat(getActivity(), 14009, statParams);
              }
            }
          }
        });
      } else if (UtilsBase.isHalfSubscriptionOfferEnable()) {
        getView().findViewById(R.id.restriction_block).setVisibility(View.GONE);
        getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
        getView().findViewById(R.id.restriction_block_half_price).setVisibility(View.VISIBLE);
        // The half-price variant hides both other blocks and starts its countdown.
        setCountDown();
        if (CommonsBase.sUser != null) {
          getView().findViewById(R.id.restriction_block_half_price_login).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.restriction_block_half_price_login).setVisibility(View.VISIBLE);
          ((TextView) getView().findViewById(R.id.restriction_block_half_price_login)).setText(Html.fromHtml(getString(R.string.article_restriction_half_login)));
          getView().findViewById(R.id.restriction_block_half_price_login).setOnClickListener(view -> onHalfPriceLoginClick(view));
        }
        getView().findViewById(R.id.restriction_block_half_price_subscribe).setOnClickListener(view -> onHalfPriceSubscribeClick(view));
      } else {
        CommentsUtils.setColorsAndTextInRestrictedLayout(getView().findViewById(R.id.view_article_new_restricted_layout));
        // sends the paywall stat once, when half of the block is on screen
        getView().findViewById(R.id.restriction_block).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
          private int screenHeight = 0;
          private int viewHeight = 0;

          @Override
          public void onScrollChanged() {
            if (!ArticleFragment.wasRestrictionBlockStatSent(ArticleFragment.this) && ArticleFragment.isArticleDisplayed(ArticleFragment.this)) {
              if (screenHeight == 0 || viewHeight == 0) {
                screenHeight = UtilsBase.getScreenHeight(getContext());
                viewHeight = getView().findViewById(R.id.restriction_block).getHeight();
              }
              int[] location = new int[2];
              getView().findViewById(R.id.restriction_block).getLocationOnScreen(location);
              int locationInScreen = location[1];
              // The same midpoint check as the simple variant, applied to the default block.
              if (locationInScreen + (viewHeight / 2) < screenHeight && locationInScreen + (viewHeight / 2) > 0) {
                ArticleFragment.setRestrictionBlockStatWasSend(ArticleFragment.this, true);
                Map<String, Object> statParams = new HashMap<>();
                String statParam = ArticleFragment.getArticleOf(ArticleFragment.this).getPaywallHeightStatParam();
                if (!TextUtils.isEmpty(statParam)) {
                  statParams.put("paywall_height", statParam);
                }
                StatsManager.handleStat(getActivity(), 14009, statParams);
              }
            }
          }
        });
        // Configured paywall labels apply only when no special subscription offer is active. Each
        // label replaces the layout default only when it is non-empty.
        if (CommonsBase.sSpecialSubscriptionOffer == null && CommonsBase.sConfiguration.getDynamicPaywall() != null && CommonsBase.sConfiguration.getDynamicPaywall().getLabels() != null) {
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallTitle())) {
            ((TextView) getView().findViewById(R.id.restricted_title)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallTitle());
          }
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubtitle())) {
            ((TextView) getView().findViewById(R.id.restricted_subtitle)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubtitle());
          }
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubCta())) {
            ((TextView) getView().findViewById(R.id.premium_create_account)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubCta());
          }
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallLoginCta())) {
            ((TextView) getView().findViewById(R.id.login_button_connect)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallLoginCta());
          }
        }
        getView().findViewById(R.id.restriction_block).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
        getView().findViewById(R.id.restriction_block_half_price).setVisibility(View.GONE);
        // A logged-in user gets no login link, only the create-account action.
        if (CommonsBase.sUser != null) {
          getView().findViewById(R.id.login_button_connect_layout).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.login_button_connect_layout).setVisibility(View.VISIBLE);
          getView().findViewById(R.id.login_button_connect).setOnClickListener(view -> onLoginClick(view));
        }
        getView().findViewById(R.id.premium_create_account).setOnClickListener(view -> onCreateAccountClick(view));
      }
    } else {
      getView().findViewById(R.id.restriction_block).setVisibility(View.GONE);
      getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
      getView().findViewById(R.id.restriction_block_half_price).setVisibility(View.GONE);
      getView().findViewById(R.id.fading_bottom).setVisibility(View.GONE);
    }
  }

  /**
   * Static forwarders that let code holding a fragment reference invoke these instance methods.
   */
  static void callAddBottomCrossLinks(ArticleFragment fragment) {
    fragment.addBottomCrossLinks();
  }

  static void callBuildBottomSerieTopicView(ArticleFragment fragment) {
    fragment.buildBottomSerieTopicView();
  }

  static void callBuildMainKeywordsView(ArticleFragment fragment, View view) {
    fragment.buildMainKeywordsView(view);
  }

}
