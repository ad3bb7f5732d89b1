package fr.fentefen.lefigarov3.ui.fragments;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.data.model.OtherApps;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLink;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.Link;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource;
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Hotel;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLLivePostsWorker;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.ArticleActivityHelper;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one article and handles its clicks, reading progress, recipe timer and live posts, as well
 * as recommendation callbacks.
 */
public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

	private Article mArticle;

	private NestedScrollView mScrollView;

	private int mArticleFrom;
	private long mOriginalCategory;

	/**
	 * Gates progress updates so hidden fragments in a pager do not report reading progress.
	 */
	private boolean mIsFragmentVisible;


	/**
	 * Once true, the scroll position no longer shows or hides the bottom bar.
	 */
	private boolean mBottomStatWasSent;

	//Suggested resource for magazine articles
	private SuggestedResource mSuggestedMagazineArticle;

	private View mBottomOfArticle;
	/**
	 * Summary entry key to the view that the summary scrolls to.
	 */
	private Map<String, View> mSummaryClickable;

	private RecipeTimer mRecipeTimer;



	//Live posts update
	private LivePostAdapter mLivePostAdapter;
	/**
	 * Post to scroll to once the live feed can show it. It is cleared after a successful scroll.
	 */
	private String mPostIdToScroll;


	/**
	 * Updates the reading progress and the bottom bar visibility on scroll
	 */
	private void updateArticleBottomBar() {

		// Progress and the bottom bar are only driven while the fragment is visible, and never for
		// live-post articles.
		if (mScrollView != null && mBottomOfArticle != null && mArticle != null && mIsFragmentVisible && !mArticle.isLivePostEligible()) {

			Rect scrollBounds = new Rect();
			mScrollView.getHitRect(scrollBounds);

			int height =  UtilsBase.getScreenHeight(getActivity());
			int y = mScrollView.getScrollY();
			// The article end is the top of the bottom marker's parent, not the marker itself.
			int bottom = ((View) mBottomOfArticle.getParent()).getTop();

			// Progress is in per mille of the scrollable distance, which is the article's end
			// minus the screen height. For example, end 3000, screen 1000 and scroll 500 give 500
			// * 1000 / 2000 = 250. When the article end is within one screen, it counts as fully
			// read (1000).
			int percent = (bottom > height) ? y * 1000 / (bottom - height) : 1000; //Progress in per mille

			// Clamp to 0..1000, since the scroll offset can exceed the article distance, for
			// example in content placed below the article end.
			if (percent < 0) percent = 0;
			if (percent > 1000) percent = 1000;

			boolean isCustomHeaderBottomBar = mArticle.isMagazine() || ArticleCommons.SPECIAL_MADAME_CHANGES;

			// Once the bottom stat has been sent, scrolling no longer toggles the bar. Only
			// magazine articles, or all articles when the special flag is on, toggle it.
			if (!mBottomStatWasSent && isCustomHeaderBottomBar) {

				if (y > getResources().getDimensionPixelSize(R.dimen.toolbar_default_height)) {
					// The visibility is only changed when it differs, to avoid redundant updates
					// on every scroll event.
					if (getView().findViewById(R.id.view_article_bottom_bar).getVisibility() == View.GONE || getView().findViewById(R.id.view_article_bottom_bar).getVisibility() == View.INVISIBLE)
						getView().findViewById(R.id.view_article_bottom_bar).setVisibility(View.VISIBLE);



				} else if (y < getResources().getDimensionPixelSize(R.dimen.toolbar_default_height)) {
					// A scroll exactly equal to the toolbar height matches neither branch, so the
					// bar keeps its current state there.
					if (getView().findViewById(R.id.view_article_bottom_bar).getVisibility() == View.VISIBLE)
						getView().findViewById(R.id.view_article_bottom_bar).setVisibility(View.GONE);
				}
			}

			//We update the progress
			handleProgress(percent);
		}
	}


	/**
	 * Tell GraphQLLivePostsWork to schedule next update
	 */
	private void scheduleLivePostsWork() {

		// Live-post updates are scheduled per article URL, so there is nothing to schedule without
		// one.
		if (mArticle != null && !TextUtils.isEmpty(mArticle.getUrl())) {

			GraphQLLivePostsWorker.Companion.scheduleWork(mArticle.getUrl());
		}
	}

	/**
	 * Hides the loading progress container
	 */
	private void hideProgressContainer() {
		// The view may already be destroyed when loading finishes.
		if (getView() != null) {
			getView().findViewById(R.id.progressContainer).setVisibility(View.GONE);
		}
	}

	//
	// Click Management
	//


	/**
	 * Scroll to pending live post if possible
	 */
	private void scrollToPendingLivePost() {

		// The pending post id is kept until the adapter reports a successful scroll, so a later
		// call can retry once the post is loaded.
		if (mLivePostAdapter != null && mPostIdToScroll != null
				&& mLivePostAdapter.scrollToPostId(mPostIdToScroll)) {

			mPostIdToScroll = null;
		}
	}

	/**
	 * Scroll to first post of the feed
	 */
	private void scrollToFirstLivePost() {

		if (mLivePostAdapter != null) mLivePostAdapter.scrollToFirstPost();
	}

	/**
	 * Opens the live event page
	 */
	private void onLiveEventClicked(View iView) {

		// Only an ArticleFragmentHostActivity host can open the live event page, and other hosts
		// ignore the click.
		if (getActivity() instanceof ArticleFragmentHostActivity)
			//Opens url in a new activity
			((ArticleFragmentHostActivity) getActivity()).openUrl(mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "liveEvent");
	}

	/**
	 * Opens the live event page
	 */
	private void onLiveEventOpenedFromSms() {

		if (getView() != null)

			//Opens url in a new activity
			((ArticleFragmentHostActivity) getActivity()).openUrl(mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "liveEvent");
	}


	private void onMainAuthorClicked(View iView) {

		openAuthor(mArticle.getAuthor(), "article");
	}

	private void onPopUpAuthorClicked(Author author, View iView) {

		openAuthor(author, "popInAuthor");
	}

	private void onAuthorSubscribeInPopUpClicked(View authorView, Author author, View iView) {

		handleAuthorSubscribeInPopUp(authorView, author, false);
	}


	/**
	 * Opens the author directly, or the author chooser when there are several
	 */
	private void onAuthorsClicked(final List<Author> iAuthors, View iView) {
		// A single author opens directly. Any other count shows the chooser pop-up.
		if (iAuthors.size() == 1) {

			openAuthor(iAuthors.get(0), "article");

		} else {

			if (getView() != null && getActivity() != null) {
				StatsManager.handleStat(getActivity(), 90021, null);
				getView().findViewById(R.id.article_details_choose_author_background).setVisibility(View.VISIBLE);
				ViewGroup itemsContainer = getView().findViewById(R.id.article_details_choose_author_items);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				// Clears items from a previous opening so authors are not listed twice.
				itemsContainer.removeAllViews();
				int index = 0;
				for (final Author author : iAuthors) {
					final View view = inflater.inflate(R.layout.view_article_details_choose_author_item, itemsContainer, false);
					((TextView) view.findViewById(R.id.article_details_author_choose_text)).setText(author.getName());

					//Click to show author page
					view.findViewById(R.id.article_details_author_choose_clickable).setOnClickListener(v -> onPopUpAuthorClicked(author, v));


					//No separator for first element
					if (index == 0) {
						view.findViewById(R.id.article_details_author_choose_separator).setVisibility(View.GONE);
					}

					if (ArticleDetailsCommons.SHOW_SUBSCRIBE_AUTHOR) {
						// Passing true only sets the initial subscribe state. The click handler
						// passes false to act on it.
						handleAuthorSubscribeInPopUp(view, author, true); //Set the correct state

						//Subscribe button
						view.findViewById(R.id.article_details_author_choose_subscribe_clickable).setOnClickListener(v -> onAuthorSubscribeInPopUpClicked(view, author, v));
					} else {

						// INVISIBLE rather than GONE keeps the subscribe area's space, so rows
						// stay aligned.
						view.findViewById(R.id.article_details_author_choose_subscribe_layout).setVisibility(View.INVISIBLE);
					}

					itemsContainer.addView(view);
					index++;
				}
			}
		}
	}

	private void onThmClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", mArticle.getTopicName());
			StatsManager.handleStat(getActivity(), 90016, params);


			// A fresh map is used for navigation, so the stat fields are not passed to the opened
			// screen.
			params = new HashMap<>();
			params.put("url", mArticle.getTopicUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}

	private void onMainSectionTagClicked(View iView) {

		if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {


			Map<String, Object> params = new HashMap<>();
			params.put("category_id", 74097L);

			//Generate tag label
			params.put("label", mArticle.getMainLabel());

			params.put("url", mArticle.getMainSection().getUrl());
			params.put("type_ranking", "NEWS");

			((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, params);
		}
	}

	private void onTagClicked(String iTag, View iView) {

		if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {

			//If we are on a recipe we add the stat
			if(mArticle.getType() == ArticleType.RECIPE)

				StatsManager.handleStat(getActivity(), 9010, null);


			Map<String, Object> params = new HashMap<>();
			params.put("category_id", 74094L);
			// Non-recipe tags still put these keys, but with null values.
			params.put("source", mArticle.getType() == ArticleType.RECIPE ? "madame.lefigaro.fr" : null);
			params.put("type_ranking", mArticle.getType() == ArticleType.RECIPE ? "RE7" : null);
			params.put("label", iTag);


			((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, params);
		}
	}


	private void onSummaryItemClicked(final String iKey, View iView) {
		// Unknown summary keys are ignored. Scrolling needs the target view registered under that
		// key.
		if (mSummaryClickable.get(iKey) != null && mScrollView != null && getActivity() != null) {

			//Keep the stat
            Map<String, Object> params = new HashMap<>();
            params.put("article", mArticle);
            params.put("location", "article");
            StatsManager.handleStat(getActivity(), 90018, params);

			scrollToView(mSummaryClickable.get(iKey));
        }
    }

	private void onSuggestedArticleClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", mSuggestedMagazineArticle.getTitle());
			StatsManager.handleStat(getActivity(), 90017, params);

			params = new HashMap<>();
			params.put("url", mSuggestedMagazineArticle.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}

	private void onSimpleKeywordClicked(Keyword item, View v) {

		openKeyword(item);
	}

	/**
	 * Open the correct recipe chef
	 */
	private void onRecipeChefClicked(View iView) {

		Map<String, Object> params = new HashMap<>();
		params.put("author_name", mArticle.getRecipe().getChef());
		params.put("location", "article");
		StatsManager.handleStat(getActivity(), 90022, params);

		params = new HashMap<>();
		params.put("category_id", 74108L);
		params.put("label", mArticle.getRecipe().getChefId());

		//Display name is not known set the one in the feed
		params.put("display_label", mArticle.getRecipe().getChef());


		((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, params);
	}

	private void onPartnerClicked(View iView) {

		UtilsBase.openBrowser(getActivity(), mArticle.getPartnerNew().getMiddlePartner().getLink());
	}

	private void onOutbrainAboutClicked(View iView) {

		String outbrainAboutURL = Outbrain.getOutbrainAboutURL();
		UtilsBase.openBrowser(getActivity(), outbrainAboutURL);
	}

	private void onOtherAppClicked(OtherApps iOtherApp, View iView) {

		Map<String, Object> params = new HashMap<>();
		params.put("app_name", iOtherApp.getAppName());
		params.put("app_id", iOtherApp.getPackageName());
		params.put("location", "article");
		StatsManager.handleStat(getActivity(), 16, params);

		UtilsBase.openGooglePlay(getActivity(), iOtherApp.getPackageName());
	}


	private void onInContentCrossLinkClicked(CrossLink crossLink, View iView) {


		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			// Html.fromHtml turns the title's markup into plain text before it is sent as the stat
			// value.
			params.put("value", Html.fromHtml(crossLink.getTitle()).toString());
			StatsManager.handleStat(getActivity(), 90015, params);

			params = new HashMap<>();
			params.put("url", crossLink.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}

	/**
	 * Selects the dot matching the current horizontal scroll position
	 */
	private static void updateCrossLinkSelection(HorizontalScrollView scrollView, ViewGroup layoutDots) {
        int diffWidth = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();

		// Without overflow or with a single dot there is nothing to select, and this guard also
		// keeps the per-dot step from dividing by zero dots.
		if (diffWidth > 0 && layoutDots.getChildCount() > 1) {
			int scrollBy = diffWidth / (layoutDots.getChildCount() - 1);

            // Rounds to the nearest dot. For example, 900 px of overflow and 4 dots give 300 px
            // per dot, and a scroll of 460 gives (460 + 150) / 300 = 2, the third dot.
            int selected = (scrollView.getScrollX() + scrollBy / 2) / scrollBy;

            for (int i = 0; i < layoutDots.getChildCount(); i++) {
				layoutDots.getChildAt(i).setSelected(i == selected);
            }
        }
    }

	private void onCrossLinkClicked(CrossLink crossLink, View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", Html.fromHtml(crossLink.getTitle()).toString());
			StatsManager.handleStat(getActivity(), 90015, params);

			params = new HashMap<>();
			params.put("url", crossLink.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}
	
	private void onHotelLinkClicked(Link link, View iView) {
		
		// The host activity opens the article itself. Other hosts go through the helper with the
		// original category and origin.
		if (getActivity() instanceof ArticleFragmentHostActivity) {
			((ArticleFragmentHostActivity) getActivity()).openSingleArticleByUrl(link.getUrl());
		}
		else {
			ArticleActivityHelper.openSingleArticleUrlActivity(getActivity(), mOriginalCategory, link.getUrl(), mArticleFrom);
		}
	}
	
	private void onHotelBookingClicked(Hotel hotel, View iView) {
		Map<String, Object> params = new HashMap<>();
		params.put("article", mArticle);
		StatsManager.handleStat(getActivity(), 16003, params);

		UtilsBase.openBrowser(getActivity(), hotel.getBookingLink().getUrl());
	}
	
	private void onHotelPhoneClicked(Hotel hotel, View iView) {
		Map<String, Object> params = new HashMap<>();
		params.put("article", mArticle);
		StatsManager.handleStat(getActivity(), 16002, params);

		// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
		// without the user.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotel.getBookingPhone()));
		getActivity().startActivity(callIntent);
	}

	private void showSpecialServiceDisclaimer(View view) {
		new AlertDialog.Builder(getContext(), R.style.DefaultDialogTheme)
				.setMessage(R.string.article_cross_link_special_service_disclaimer)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
	
	/**
	 * Expands or collapses the hidden cross link items
	 */
	private void toggleCrossLinkMore(View iView) {
		// The arrow's selected state is the only record of whether the extra cross links are
		// expanded.
		boolean isSelected = getView().findViewById(R.id.crosslink_special_more_arrow).isSelected();
		getView().findViewById(R.id.crosslink_special_more_arrow).setSelected(!isSelected);
		if (!isSelected) {
			((TextView) getView().findViewById(R.id.crosslink_special_more_text)).setText(R.string.article_cross_link_special_less);
			getView().findViewById(R.id.crosslink_special_fade).setVisibility(View.GONE);
			getView().findViewById(R.id.crosslink_special_not_visible_items).setVisibility(View.VISIBLE);
		}
		else {
			((TextView) getView().findViewById(R.id.crosslink_special_more_text)).setText(R.string.article_cross_link_special_more);
			getView().findViewById(R.id.crosslink_special_fade).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.crosslink_special_not_visible_items).setVisibility(View.GONE);
		}
	}

	
	private void onTagLinkClicked(View iView) {
		// The link to open is carried in the clicked view's tag.
		Link link = (Link) iView.getTag();
		if (mArticle != null && getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", Html.fromHtml(link.getTitle()).toString());
			StatsManager.handleStat(getActivity(), 90015, params);

			params = new HashMap<>();
			params.put("url", link.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}

	}
	
	private void onReadLaterClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("url",  getString(R.string.read_later_deeplink));
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}
	
	private void onFavouriteClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("url",  getString(R.string.favourite_deeplink));
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}
	
	private void onKeywordItemClickWithView(View iView, Keyword keyword, View iClickView) {
		handleClickOfSingleKeyword(iView, keyword);
	}

	private void onKeywordItemClicked(Keyword keyword, View iView) {
		openKeyword(keyword);
	}

	private void onHotTagClicked(View iTagView, Tag tag, View iClickView) {
		handleHotTagClick(iTagView, tag);
	}


	//
	// RECIPE TIMER
	//

	private void onRecipeTimerDismissed(DialogInterface di, int i) {

		//If we got recipe steps we add stats
		if(mRecipeTimer != null) {

			Map<String, Object> params = new HashMap<>();
			params.put("recipe_name", mRecipeTimer.getTitle());
			params.put("recipe_step_name", mRecipeTimer.getStep());
			StatsManager.handleStat(getActivity(), 22009, params);

		}


		// Dismissing clears the banner, the in-memory timer and the stored timer together. The
		// stat is only sent when a timer was held.
		getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.GONE);
		mRecipeTimer = null;
		if(getActivity() != null) {

			//Clear the stored timer
			SharedPreferences preferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
			// With SharedPreferences, writing a null string is the same as removing the key.
			preferences.edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", null).apply();
		}
	}

	private void onRecipeTimerIncreaseConfirmed(final String stepName, final int timerInSeconds, DialogInterface dialog, int which) {

		Map<String, Object> params = new HashMap<>();
		params.put("recipe_name", mArticle.getShareTitle());
		params.put("recipe_step_name", stepName);
		StatsManager.handleStat(getActivity(), 22010, params);


        // After the stat, the timer dialog is shown again for the same step and duration.
        showRecipeTimerDialog(stepName, timerInSeconds);

	}

	private void onLiveMatchPostReady() {

		proceedWithLiveMatchPostRunnable();
	}

	private void onLivePostReady() {

		proceedWithLivePostRunnable();
	}

}
