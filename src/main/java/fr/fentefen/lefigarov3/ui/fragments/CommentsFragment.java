/*
 * Shows the threaded reader comments for one resource in a RecyclerView. It fetches top-level
 * comments ten per page and reply threads over GraphQL, then flattens them into one list that
 * mixes Comment objects and marker strings. Each response updates mComments, and buildItems
 * rebuilds mItems, which the adapter reads by position. Binding the trailing loading row requests
 * the next page, so scrolling drives pagination, and mIsLoading keeps those requests from
 * overlapping. proceedWithRestrictedBloc switches the restriction panel, the write button and the
 * empty states by configuration, premium status and login, and a one-second Handler loop refreshes
 * an offer countdown.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.comments.R;
import fr.fentefen.lefigarov3.CommentsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.communication.CommentsGraphQLRestClient;
import fr.fentefen.lefigarov3.data.AdsManager;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.model.Comment;
import fr.fentefen.lefigarov3.data.model.ReportCommentResponse;
import fr.fentefen.lefigarov3.data.model.helper.CommentsResponse;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.BaseActivityHelper;
import fr.fentefen.lefigarov3.utils.CommentsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = CommentsFragment.class.getSimpleName();
	/**
	 * Marker strings. LOADING, INNER_LOADING, RESTRICTION and ADS are added to mItems as plain
	 * strings, and getItemViewType tells them apart with equals, so their values must stay
	 * distinct. Any other string in mItems is treated as the trailing loading row. COMMENT and
	 * LOADING are also set as tags on the row views that are inflated.
	 */
	private static final String COMMENT_TAG = "COMMENT";
	private static final String LOADING_TAG = "LOADING";
	private static final String INNER_LOADING_TAG = "INNER_LOADING";
	private static final String RESTRICTION_TAG = "RESTRICTION";
	private static final String ADS_TAG = "ADS";

	/**
	 * Prints the day, month, four-digit year and 24-hour time between the quoted literal words.
	 * The colon is quoted so that it is output as is. FastDateFormat is thread-safe, so this
	 * single static instance can be shared, including by the static fillBaseCommentInfo.
	 */
	public static final FastDateFormat COMMENTS_DATE = FastDateFormat.getInstance("'le' dd/MM/yyyy 'à' HH':'mm");

	/**
	 * Holds only the top-level comments from every page fetched so far, in server order. Replies
	 * hang off each Comment through getComments. Page one replaces this list, and later pages
	 * append to it.
	 */
	private List<Comment> mComments = new ArrayList<>();
	/**
	 * The flattened rows the adapter reads directly. Only buildItems and addComments change it,
	 * and they rebuild it from scratch each time, so the list is never edited in place.
	 */
	private List<Object> mItems = new ArrayList<>();
	/**
	 * Starts from the fragment arguments and is then overwritten by the count in each page
	 * response. setHeader reads it.
	 */
	private int mTotalComments;
	private String mResourceId;
	private String mSource;
	private String mTitle;
	private String mUrl;
	private String mLocation;

	private NewCommentsAdapter mCommentsAdapter;
	/**
	 * The 1-based number of the next page to request. processComments post-increments it when a
	 * request is sent, so after the first request goes out it holds 2.
	 */
	private int mCurrentPage = 1;

	/**
	 * True while a page request is in flight. While it is set, processComments does nothing, so
	 * repeated binds of the loading row start only one request.
	 */
	private boolean mIsLoading;
	/**
	 * Set by a row's report button and read when the report dialog's send button is clicked.
	 */
	private String mSignalCommentId = null;
	/**
	 * Cleared once a page comes back empty. After that, buildItems stops adding the trailing
	 * loading row, and pagination ends.
	 */
	private boolean mIsTherePossiblyMoreComments = true;
	/**
	 * Cleared when an ad fails to load, so the ad row stays out of every later rebuild in this
	 * fragment instance.
	 */
	private boolean mCanShowAds = true;
	/**
	 * True between onStart and onStop. handleShimmerAnimation reads it.
	 */
	private boolean mIsStarted = false;

	/**
	 * Resumed in onStart, paused in onStop and destroyed in onDestroyView, following the fragment
	 * lifecycle.
	 */
	private LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();

	/**
	 * Starts as the panel in the fragment layout. When the adapter creates a restriction row, that
	 * row's view replaces it, so later panel updates and the countdown target whichever view was
	 * assigned last.
	 */
	private View mRestrictedLayout = null;
	Handler mTimerHandler = new Handler();
	/**
	 * Refreshes the countdown and reposts itself every second, but only while the view exists.
	 * onStop removes it, and so does each restart in proceedWithRestrictedBloc, so only one chain
	 * runs at a time.
	 */
	Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {
			if (getView() != null) {
				updateTimeInChurnOffer();
				mTimerHandler.postDelayed(this, 1000);
			}
		}
	};

	public CommentsFragment() {
	}

	/**
	 * Packs the values under the same keys that restoreState and saveState use, so any key change
	 * must be made in all three places.
	 */
	public static CommentsFragment newInstance(int totalComments, String resourceId, String title, String url, String source, String location) {
		CommentsFragment fragment = new CommentsFragment();

		Bundle args = new Bundle();
		args.putInt("article_total_comments", totalComments);
		args.putString("resource_id", resourceId);
		args.putString("title", title);
		args.putString("url", url);
		args.putString("source", source);
		args.putString("location", location);

		fragment.setArguments(args);
		return (fragment);
	}

	@Override
	protected void populateArguments(Bundle arguments) {
		// Arguments and saved state share one key set, so a single reader serves both.
		restoreState(arguments);
	}

	@Override
	protected void restoreState(Bundle args) {
		mTotalComments = args.getInt("article_total_comments");
		mResourceId = args.getString("resource_id");
		mTitle = args.getString("title");
		mUrl = args.getString("url");
		mSource = args.getString("source");
		mLocation = args.getString("location");
	}

	@Override
	protected void saveState(Bundle args) {
		args.putInt("article_total_comments", mTotalComments);
		args.putString("resource_id", mResourceId);
		args.putString("title", mTitle);
		args.putString("url", mUrl);
		args.putString("source", mSource);
		args.putString("location", mLocation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Uses the activity's inflater rather than the one passed in. The click wiring below
		// covers only the buttons in this static layout; restriction rows created by the adapter
		// wire their own.
		View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_comments, container, false);
		layout.findViewById(R.id.back).setOnClickListener(this);
		layout.findViewById(R.id.comment_signal_cancel).setOnClickListener(this);
		layout.findViewById(R.id.comment_signal_background).setOnClickListener(this);
		layout.findViewById(R.id.comment_signal_send).setOnClickListener(this);
		layout.findViewById(R.id.comment_write).setOnClickListener(this);
		layout.findViewById(R.id.login_button_connect).setOnClickListener(this);
		layout.findViewById(R.id.login_button_connect_simple_subscribe).setOnClickListener(this);
		layout.findViewById(R.id.premium_create_account).setOnClickListener(this);
		layout.findViewById(R.id.premium_create_account_simple_subscribe).setOnClickListener(this);
		layout.findViewById(R.id.restriction_block_half_price_subscribe).setOnClickListener(this);
		layout.findViewById(R.id.restriction_block_half_price_login).setOnClickListener(this);

		mRestrictedLayout = layout.findViewById(R.id.view_comments_restricted_layout);
		// When comments are for premium users only, a reader without premium never sees the write
		// entry point.
		if(CommonsBase.sConfiguration.isCommentPremiumOnly()  && !UtilsBase.isPremiumWithoutIpCheck()){
			layout.findViewById(R.id.comment_write_layout).setVisibility(View.GONE);
		}
		CommentsUtils.setColorsAndTextInRestrictedLayout(layout);
		CommentsUtils.setTextInSimpleRestrictedLayout(layout);
		return layout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter must exist before processComments runs, because the response handler calls
		// buildItems, which notifies it.
		RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.comments_layout);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mCommentsAdapter = new NewCommentsAdapter();
		recyclerView.setAdapter(mCommentsAdapter);
		// Shows the count from the arguments until the first response replaces it.
		setHeader();
		processComments();
	}

	@Override
	public void onDestroyView() {
		// Ads are torn down before the view hierarchy is destroyed.
		mLifecycleAdHandler.destroy();
		super.onDestroyView();
	}

	/**
	 * Each start logs a stat, restarts the shimmer if the placeholder is still visible, and
	 * refreshes the restriction panel and the rows. A change to premium or login status made on
	 * another screen therefore shows up on return. The adapter already exists here because
	 * onActivityCreated runs before onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mIsStarted = true;
		mLifecycleAdHandler.resume();

		Map<String, Object> params = getBaseMap();
		params.put("location", mLocation);
		params.put("source", mSource);
		params.put("graphql_id", mResourceId);
		params.put("url", mUrl);
		params.put("title", mTitle);
		StatsManager.handleStat(getActivity(), 6002, params);

		handleShimmerAnimation();
		proceedWithRestrictedBloc();
		buildItems();
	}

	/**
	 * Row order is an optional ad or restriction marker, then the comments flattened depth-first,
	 * then an optional loading marker. For example, with ads allowed for a non-premium reader, two
	 * top comments where the first is expanded with one loaded reply, and more pages possible, the
	 * result is [ADS, c1, r1, c2, LOADING]. The top marker is added only when there is at least
	 * one comment.
	 */
	private void buildItems() {
		mItems.clear();
		if (!CommonsBase.sConfiguration.isCommentPremiumOnly()) {
			if (!UtilsBase.isPremiumWithoutIpCheck() && mCanShowAds && mComments.size() > 0 && CommonsBase.ADS_ENABLED) {
				mItems.add(ADS_TAG);
			}
		} else if (!UtilsBase.isPremiumWithoutIpCheck() && mComments.size() > 0) {
			// When comments are premium-only and the reader is not premium, a restriction row
			// takes the top slot instead of an ad.
			mItems.add(RESTRICTION_TAG);
		}
		// The thread-line flags must be set before the notify below, so that rows bound afterwards
		// read current values.
		setLastLevelInComments();
		addComments(mComments);
		if (mIsTherePossiblyMoreComments) {
			// Binding this row calls processComments, which loads the next page.
			mItems.add(LOADING_TAG);
		}
		mCommentsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag first makes handleShimmerAnimation stop the shimmer.
		mIsStarted = false;
		mLifecycleAdHandler.pause();
		handleShimmerAnimation();

		// Stops the countdown loop while the fragment is not visible.
		mTimerHandler.removeCallbacks(mTimerRunnable);
	}

	/**
	 * The shimmer runs only while the fragment is started and the placeholder is visible; in every
	 * other case it is stopped.
	 */
	private void handleShimmerAnimation() {
		if (getView() != null) {
			if (mIsStarted && getView().findViewById(R.id.comments_placeholder).getVisibility() == View.VISIBLE) {
				((ShimmerFrameLayout) getView().findViewById(R.id.comments_placeholder)).startShimmer();
			} else {
				((ShimmerFrameLayout) getView().findViewById(R.id.comments_placeholder)).stopShimmer();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			getActivity().onBackPressed();
		} else if (id == R.id.comment_signal_cancel || id == R.id.comment_signal_background) {
			getView().findViewById(R.id.comment_signal_background).setVisibility(View.GONE);
		} else if (id == R.id.comment_signal_send) {
			// Builds the GraphQL mutation body with String.format, inserting mSignalCommentId as
			// is. The dialog is hidden right away, and the result is shown later as a snackbar.
			CommentsGraphQLRestClient.getRestGraphQL().reportComment(
					RequestBody.create(
							MediaType.parse("application/json; charset=utf-8"), String.format("{\"variables\":{\"id\":\"%s\"},\"query\":\"mutation ReportComment($id: ID!) {reportComment(id: $id) {id}}\"}", mSignalCommentId)))
					.enqueue(new Callback<ReportCommentResponse>() {
						@Override
						public void onResponse(Call<ReportCommentResponse> call, Response<ReportCommentResponse> response) {
							// getString needs an attached context, so each callback checks the
							// fragment is still added before showing a message.
							if (getActivity() != null && isAdded()) {
								if (response.body() != null && response.body().isValid()) {
									StatsManager.handleStat(getActivity(), 20012, getBaseMap());
									showSnackMessage(getString(R.string.article_comments_alert_successful));
								} else {
									showSnackMessage(getString(R.string.article_comments_alert_failure));
								}
							}
						}

						@Override
						public void onFailure(Call<ReportCommentResponse> call, Throwable t) {
							if (isAdded()) {
								showSnackMessage(getString(R.string.article_comments_alert_failure));
							}
						}
					});
			getView().findViewById(R.id.comment_signal_background).setVisibility(View.GONE);
		} else if (id == R.id.comment_write) {

			// Hosts that are not ArticleFragmentHostActivity get no action at all.
			if (getActivity() instanceof ArticleFragmentHostActivity) {
				// Without a token the user is sent to login and the write screen is not opened.
				// The login screen only opens when the application implements
				// LeFenbelixApplicationInterface.
				if (TextUtils.isEmpty(CommonsBase.sAgoraToken)) {
					if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
						StatsManager.handleStat(getActivity(), 11009, null);
						BaseActivityHelper.openLoginWebViewActivity(getActivity(), 3, 2);
					}
					return;
				}
				// With a token, the post screen opens with a null parent comment, which starts a
				// new top-level comment rather than a reply.
				StatsManager.handleStat(getActivity(), 20009, getBaseMap());
				((ArticleFragmentHostActivity) getActivity()).openPostComments(null, mResourceId, mTitle, mSource, mUrl);
			}

		} else if (id == R.id.login_button_connect
				|| id == R.id.login_button_connect_simple_subscribe
				|| id == R.id.restriction_block_half_price_login) {
			// Each login entry point, whether in the static panel or in a restriction row, logs
			// the same stat before opening login.
			Map<String, Object> params = new HashMap<>();
			params.put("location", "comment");
			StatsManager.handleStat(getActivity(), 43, params);

			BaseActivityHelper.openLoginWebViewActivity(getActivity(), 3, 2);

		} else if (id == R.id.premium_create_account
				|| id == R.id.premium_create_account_simple_subscribe
				|| id == R.id.restriction_block_half_price_subscribe) {
			// The subscribe buttons work only when the application implements the interface. In
			// the non-simple mode, the churn offer from UtilsBase takes precedence over the
			// special offer's promo id. In simple mode, only the special offer is used. With
			// neither offer, the key is left out.
			if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
				Map<String, Object> cPaiParams = getBaseMap();
				if (!CommentsCommons.SIMPLE_SUBSCRIPTION) {
					if (UtilsBase.getChurnOffer() != null) {
						cPaiParams.put("churn_offer", UtilsBase.getChurnOffer());
					} else if (CommonsBase.sSpecialSubscriptionOffer != null) {
						cPaiParams.put("churn_offer", CommonsBase.sSpecialSubscriptionOffer.getPromoId());
					}
				} else if (CommonsBase.sSpecialSubscriptionOffer != null) {
					cPaiParams.put("churn_offer", CommonsBase.sSpecialSubscriptionOffer.getPromoId());
				}
				StatsManager.handleStat(getActivity(), 6004, cPaiParams);

				// A separate map is passed to the opened screen. It does not share keys with the
				// stat map above.
				Map<String, Object> statsParams = new HashMap<>();
				statsParams.put("location", 12);
				statsParams.put("article_title", mTitle);
				statsParams.put("url", mUrl);
				((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(getActivity(), 15, statsParams);
			}
		}
	}

	/**
	 * Public so the host can call it; it does nothing once the view is gone.
	 */
	public void showPostMessage() {
		if (getView() != null) {
			getView().findViewById(R.id.comments_info_layout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests one page of ten with the id, the limit and the page number as a JSON variables
	 * string. Offline, the method returns without changing any state, so the loading row stays in
	 * place and a later bind tries again. The page number is captured in a final local because the
	 * callback runs after mCurrentPage has advanced.
	 */
	private void processComments() {
		if (!mIsLoading && UtilsBase.isNetworkAvailable(getActivity())) {
			mIsLoading = true;
			final int currentPage = mCurrentPage++;
			CommentsGraphQLRestClient.getRestGraphQL().getComments(String.format("{\n" +
					"\"id\": \"%s\",\n" +
					"\"limit\": %d\n" +
					",\"page\": %d\n" +
					"}", mResourceId, 10, currentPage)).enqueue(new Callback<CommentsResponse>() {
				@Override
				public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
					// A null body means a non-success response, which is handled in the else
					// branch.
					CommentsResponse body = response.body();
					if (body != null) {
						if (getView() != null && getActivity() != null) {

							mTotalComments = body.getCommentsCount();
							setHeader();
							List<Comment> comments = body.getComments();
							if (comments != null && comments.size() > 0) {
								// The first page replaces the list and marks its first comment.
								// That flag hides the separator and adds the top margin when the
								// row is bound.
								if (currentPage == 1) {
									comments.get(0).setFirst(true);
									mComments = comments;
								} else {
									mComments.addAll(comments);
								}
								mIsLoading = false;
								// Stats are logged for later pages only, with values such as
								// "comments_2" and "comments_3".
								if (currentPage > 1) {
									Map<String, Object> statParams = new HashMap<>();
									statParams.put("value", "comments_" + currentPage);
									StatsManager.handleStat(getActivity(), 6003, statParams);
								}
								getView().findViewById(R.id.comments_placeholder).setVisibility(View.GONE);
								getView().findViewById(R.id.comments_layout).setVisibility(View.VISIBLE);
							} else {
								// An empty page ends pagination. Only on page one does it also
								// show an empty state, the restricted variant when comments are
								// premium-only and the reader is not premium.
								mIsTherePossiblyMoreComments = false;
								if (currentPage == 1) {
									if (CommonsBase.sConfiguration.isCommentPremiumOnly() && !UtilsBase.isPremiumWithoutIpCheck()) {
										getView().findViewById(R.id.comment_no_comment_restricted_layout).setVisibility(View.VISIBLE);
									} else {
										getView().findViewById(R.id.comment_no_comment_layout).setVisibility(View.VISIBLE);
									}
									getView().findViewById(R.id.comments_placeholder).setVisibility(View.GONE);
								}
							}
							// The rebuild drops the loading row once no more pages are expected.
							buildItems();
						}
					} else {
						// An error response swaps the placeholder for the empty state, whichever
						// page failed.
						if (response.errorBody() != null) {
							showErrorSnackMessage();
							if (getView() != null) {
								if (CommonsBase.sConfiguration.isCommentPremiumOnly() && !UtilsBase.isPremiumWithoutIpCheck()) {
									getView().findViewById(R.id.comment_no_comment_restricted_layout).setVisibility(View.VISIBLE);
								} else {
									getView().findViewById(R.id.comment_no_comment_layout).setVisibility(View.VISIBLE);
								}
								getView().findViewById(R.id.comments_placeholder).setVisibility(View.GONE);
							}
							Log.w(TAG, "failure - processComments " + response.errorBody().toString());
						}
						mIsLoading = false;
					}
					// Runs after every response, success or error, because the panel is held back
					// while the first page is loading.
					proceedWithRestrictedBloc();
				}

				@Override
				public void onFailure(Call<CommentsResponse> call, Throwable t) {
					showErrorSnackMessage();
					Log.w(TAG, "failure - processComments " + t.toString());
					// Only the in-flight flag is reset, so the loading row remains and the next
					// bind starts another request.
					mIsLoading = false;
				}
			});
		}
	}

	/**
	 * Does nothing while the first page is still pending, that is, when a request is in flight, no
	 * comments have arrived and more are possible. Outside the premium-only configuration, it does
	 * nothing at all. A premium reader gets the write button, whose label and info block depend on
	 * whether a user is logged in. Others get the panel, with login buttons shown only when logged
	 * out, plus exactly one of three offer blocks: simple subscription, half price when that offer
	 * is enabled, or the default block.
	 */
	private void proceedWithRestrictedBloc() {

		if (getView() != null && mRestrictedLayout != null && !(mIsLoading && mComments.size() == 0 && mIsTherePossiblyMoreComments)) {
			if (CommonsBase.sConfiguration.isCommentPremiumOnly()) {
				getView().findViewById(R.id.comments_premium_info_layout).setVisibility(View.GONE);
				if (UtilsBase.isPremiumWithoutIpCheck()) {
					mRestrictedLayout.setVisibility(View.GONE);
					getView().findViewById(R.id.comment_write_layout).setVisibility(View.VISIBLE);
					if (CommonsBase.sUser != null) {
						((TextView) getView().findViewById(R.id.comment_write)).setText(R.string.comments_write_comment);
					} else {
						((TextView) getView().findViewById(R.id.comment_write)).setText(R.string.comments_write_login);
						getView().findViewById(R.id.comments_premium_info_layout).setVisibility(View.VISIBLE);
					}
				} else {
					mRestrictedLayout.setVisibility(View.VISIBLE);
					getView().findViewById(R.id.comment_write_layout).setVisibility(View.GONE);
					if (CommonsBase.sUser != null) {
						mRestrictedLayout.findViewById(R.id.login_button_connect_layout).setVisibility(View.GONE);
						mRestrictedLayout.findViewById(R.id.login_button_connect_simple_subscribe_layout).setVisibility(View.GONE);
						mRestrictedLayout.findViewById(R.id.restriction_block_half_price_login).setVisibility(View.GONE);
					} else {
						((TextView) mRestrictedLayout.findViewById(R.id.restriction_block_half_price_login)).setText(Html.fromHtml(getString(R.string.article_restriction_half_login)));
						mRestrictedLayout.findViewById(R.id.login_button_connect_layout).setVisibility(View.VISIBLE);
						mRestrictedLayout.findViewById(R.id.login_button_connect_simple_subscribe_layout).setVisibility(View.VISIBLE);
						mRestrictedLayout.findViewById(R.id.restriction_block_half_price_login).setVisibility(View.VISIBLE);
					}
					if (CommentsCommons.SIMPLE_SUBSCRIPTION) {
						mRestrictedLayout.findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.VISIBLE);
						mRestrictedLayout.findViewById(R.id.restriction_block_half_price).setVisibility(View.GONE);
						mRestrictedLayout.findViewById(R.id.restriction_block).setVisibility(View.GONE);
					} else {
						if (UtilsBase.isHalfSubscriptionOfferEnable()) {
							mRestrictedLayout.findViewById(R.id.restriction_block_half_price).setVisibility(View.VISIBLE);
							mRestrictedLayout.findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
							mRestrictedLayout.findViewById(R.id.restriction_block).setVisibility(View.GONE);
						} else {
							mRestrictedLayout.findViewById(R.id.restriction_block_half_price).setVisibility(View.GONE);
							mRestrictedLayout.findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
							mRestrictedLayout.findViewById(R.id.restriction_block).setVisibility(View.VISIBLE);
						}
					}
				}
				// Removing the runnable first keeps repeated calls, from onStart, binds and
				// responses, from stacking several one-second chains.
				mTimerHandler.removeCallbacks(mTimerRunnable);
				if (UtilsBase.isHalfSubscriptionOfferEnable()) {
					updateTimeInChurnOffer();
					mTimerHandler.postDelayed(mTimerRunnable, 1000);
				}

				// Re-evaluated here so that the empty state follows a change in premium status
				// after pagination has ended.
				if (mComments.size() == 0 && !mIsTherePossiblyMoreComments) {
					if (CommonsBase.sConfiguration.isCommentPremiumOnly() && !UtilsBase.isPremiumWithoutIpCheck()) {
						getView().findViewById(R.id.comment_no_comment_restricted_layout).setVisibility(View.VISIBLE);
						getView().findViewById(R.id.comment_no_comment_layout).setVisibility(View.GONE);
					} else {
						getView().findViewById(R.id.comment_no_comment_restricted_layout).setVisibility(View.GONE);
						getView().findViewById(R.id.comment_no_comment_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Fetches every reply in one page, using the parent's reply count as the limit. Children get
	 * the parent's level plus one, and the first is marked as first. When the result is empty or
	 * an error comes back, the parent is collapsed and rows are rebuilt so that its spinner row
	 * disappears. Offline, the parent is only collapsed, because the caller's buildItems follows.
	 */
	private void processReplies(final Comment comment) {
		if (UtilsBase.isNetworkAvailable(getActivity())) {
			CommentsGraphQLRestClient.getRestGraphQL().getCommentsReplies(String.format("{\n" +
					"\"id\": \"%s\",\n" +
					"\"limit\": %d\n" +
					",\"page\": %d\n" +
					"}", comment.getId(), comment.getRepliedCount(), 1)).enqueue(new Callback<CommentsResponse>() {
				@Override
				public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
					CommentsResponse body = response.body();
					if (body != null) {
						if (getView() != null && getActivity() != null) {

							List<Comment> comments = body.getComments();
							if (comments != null && comments.size() > 0) {
								comments.get(0).setFirst(true);
								for (Comment child : comments) {
									child.setLevel(comment.getLevel() + 1);
								}
								comment.setComments(comments);
							} else {
								comment.setExpanded(false);
							}

							buildItems();
						}
					} else if (response.errorBody() != null) {
						comment.setExpanded(false);
						buildItems();
						Log.w(TAG, "failure - processReplies " + response.errorBody().toString());
						showErrorSnackMessage();
					}
				}

				@Override
				public void onFailure(Call<CommentsResponse> call, Throwable t) {
					showErrorSnackMessage();
					Log.w(TAG, "failure - processComments " + t.toString());
					comment.setExpanded(false);
					if (getView() != null) {
						buildItems();
					}
				}
			});
		} else {
			comment.setExpanded(false);
			showErrorSnackMessage();
		}
	}

	/**
	 * A new map is built on each call, so callers can add keys without affecting other stats.
	 */
	private Map<String, Object> getBaseMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("graphql_id", mResourceId);
		map.put("article_title", mTitle);
		map.put("source", mSource);
		map.put("url", mUrl);
		return map;
	}

	/**
	 * Depth-first walk. An expanded comment with loaded children recurses into them. An expanded
	 * comment with no children gets an inner spinner while the network is up, and is collapsed
	 * otherwise. For example, c1 expanded and waiting for replies, followed by c2, gives [c1,
	 * INNER_LOADING, c2].
	 */
	private void addComments(List<Comment> comments) {
		if (comments != null && comments.size() > 0) {
			for (Comment comment : comments) {
				mItems.add(comment);
				if (comment.isExpanded()) {
					if (comment.getComments() != null && comment.getComments().size() > 0) {
						addComments(comment.getComments());
					} else if (UtilsBase.isNetworkAvailable(getActivity())) {
						mItems.add(INNER_LOADING_TAG);
					} else {
						comment.setExpanded(false);
					}
				}
			}
		}
	}

	/**
	 * Keeps no copy of the data: it reads mItems and the fragment's fields directly, so buildItems
	 * must notify it after every rebuild.
	 */
	private class NewCommentsAdapter extends RecyclerView.Adapter<NewCommentsAdapter.ViewHolder> {

		private static final int TYPE_COMMENT = 1;
		private static final int TYPE_INNER_LOADING = 2;
		private static final int TYPE_AD = 3;
		private static final int TYPE_LAST_LOADING = 4;
		private static final int TYPE_RESTRICTION = 5;

		@Override
		public int getItemViewType(int position) {
			// Strings are the markers. Every other item is a Comment.
			if (mItems.get(position) instanceof String) {
				if (mItems.get(position).equals(INNER_LOADING_TAG)) {
					return TYPE_INNER_LOADING;
				} else if (mItems.get(position).equals(ADS_TAG)) {
					return TYPE_AD;
				} else if (mItems.get(position).equals(RESTRICTION_TAG)) {
					return TYPE_RESTRICTION;
				} else {
					return TYPE_LAST_LOADING;
				}
			}
			return TYPE_COMMENT;
		}

		@Override
		@NonNull
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			View layout;

			switch (viewType) {
				case TYPE_INNER_LOADING:
				case TYPE_LAST_LOADING:
					// The inner and trailing spinners share one layout. Only the trailing one is
					// tagged.
					layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_spinner, parent, false);
					ProgressBar spinner = layout.findViewById(R.id.spinner);
					spinner.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, UtilsBase.getColor(getResources(), R.color.primary_grey_color3)));

					if (viewType == TYPE_LAST_LOADING) {
						layout.setTag(LOADING_TAG);
					}
					break;
				case TYPE_AD:
					layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_combined_ads_small, parent, false);
					break;
				case TYPE_RESTRICTION:
					// Each restriction row inflates its own panel and becomes the fragment's
					// mRestrictedLayout, so the panel settings and the countdown move to this
					// view.
					layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_comments_restricted_full, parent, false);
					layout.findViewById(R.id.login_button_connect).setOnClickListener(CommentsFragment.this);
					layout.findViewById(R.id.login_button_connect_simple_subscribe).setOnClickListener(CommentsFragment.this);
					layout.findViewById(R.id.premium_create_account).setOnClickListener(CommentsFragment.this);
					layout.findViewById(R.id.premium_create_account_simple_subscribe).setOnClickListener(CommentsFragment.this);
					layout.findViewById(R.id.restriction_block_half_price_subscribe).setOnClickListener(CommentsFragment.this);
					layout.findViewById(R.id.restriction_block_half_price_login).setOnClickListener(CommentsFragment.this);
					CommentsUtils.setColorsAndTextInRestrictedLayout(layout);
					CommentsUtils.setTextInSimpleRestrictedLayout(layout);
					mRestrictedLayout = layout;
					break;
				default:
					layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_single_comment, parent, false);
					// Comment text is two units below the reader's chosen font size.
					changeFontSize((TextView) layout.findViewById(R.id.comment), -2);
					layout.setTag(COMMENT_TAG);
			}
			return new NewCommentsAdapter.ViewHolder(layout);
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

			// Binding has side effects. The ad row loads an ad, the trailing loading row fetches
			// the next page, and the restriction row refreshes the panel. Comment rows are filled,
			// and their click listeners are set again on every bind.
			switch (getItemViewType(position)) {
				case TYPE_AD:
					AdsManager.initializeAndLoadAd(getActivity(), holder.itemView, AdsUtils.getAdsBlocId(AdsUtils.getDefaultAdsId(), 1), 1, null,
							mUrl, new BannerHostListener() {
								@Override
								public void adFailed() {
									// After a failure, the ad row is dropped from this rebuild and
									// from all later ones.
									mCanShowAds = false;
									buildItems();
								}

								@Override
								public Map<String, String> getOnePlusXAudience() {
									return null;
								}
							}, mLifecycleAdHandler, null, 1, 0);
					break;

				case TYPE_LAST_LOADING:
					processComments();
					break;

				case TYPE_RESTRICTION:
					proceedWithRestrictedBloc();
					break;

				case TYPE_COMMENT:
					final Comment comment = (Comment) mItems.get(position);
					View layout = holder.itemView;
					fillBaseCommentInfo(layout, comment);
					// The first comment of each list, whether top-level or a reply list, has no
					// separator above it.
					layout.findViewById(R.id.separator).setVisibility(comment.isFirst() ? View.GONE : View.VISIBLE);

					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.findViewById(R.id.margin_view).getLayoutParams();
					// Only the final row gets bottom space. Because rebuilds notify the whole
					// list, the margin follows whichever row is last.
					if (position == mItems.size() - 1) {
						params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.article_empty_space_bottom);
					} else {
						params.bottomMargin = 0;
					}

					if (comment.isFirst() && comment.getLevel() == 0) {
						params.topMargin = getResources().getDimensionPixelSize(R.dimen.activity_one_and_half_margin);
					} else {
						params.topMargin = 0;
					}

					// Thread lines: level 1 shows the main line, and level 2 or deeper also shows
					// the second line. A lastLevel flag adds a bottom margin that ends the line at
					// that row. For example, the last reply of an expanded thread has isLastLevel1
					// set, so its main line stops there.
					if (comment.getLevel() > 0) {
						layout.findViewById(R.id.main_line).setVisibility(View.VISIBLE);
						ViewGroup.MarginLayoutParams paramsBis = (ViewGroup.MarginLayoutParams) layout.findViewById(R.id.main_line).getLayoutParams();
						if (comment.isLastLevel1()) {
							paramsBis.bottomMargin = getResources().getDimensionPixelSize(R.dimen.activity_triple_margin);
						} else {
							paramsBis.bottomMargin = 0;
						}

						if (comment.getLevel() > 1) {
							layout.findViewById(R.id.second_line).setVisibility(View.VISIBLE);
							if (comment.isLastLevel2()) {
								((ViewGroup.MarginLayoutParams) layout.findViewById(R.id.second_line).getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.activity_triple_margin);
							} else {
								((ViewGroup.MarginLayoutParams) layout.findViewById(R.id.second_line).getLayoutParams()).bottomMargin = 0;
							}
						} else {
							layout.findViewById(R.id.second_line).setVisibility(View.GONE);
						}
					} else {
						layout.findViewById(R.id.main_line).setVisibility(View.GONE);
						layout.findViewById(R.id.second_line).setVisibility(View.GONE);
					}

					// Rows at level 2 or deeper get no reply control, so replies can be posted
					// only to levels 0 and 1.
					layout.findViewById(R.id.comments_reply_full_layout).setVisibility(comment.getLevel() > 1 ? View.GONE : View.VISIBLE);

					if (comment.getRepliedCount() > 0) {
						layout.findViewById(R.id.comments_more_full_layout).setVisibility(View.VISIBLE);
						layout.findViewById(R.id.more_gfx).setSelected(comment.isExpanded());
						((TextView) layout.findViewById(R.id.more)).setText(getResources().getQuantityString(R.plurals.comments_responses, comment.getRepliedCount(), comment.getRepliedCount()));
						layout.findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The stat is logged only when the thread is being opened.
								if (!comment.isExpanded()) {
									StatsManager.handleStat(getActivity(), 20010, getBaseMap());
								}
								comment.setExpanded(!comment.isExpanded());
								// Replies are fetched only when opening a thread that has no
								// loaded children. Collapsing keeps the children, so opening it
								// again needs no new request.
								if (comment.isExpanded() && (comment.getComments() == null || comment.getComments().size() == 0)) {
									processReplies(comment);
								}
								// The rebuild runs at once, so the inner spinner appears before
								// the response.
								buildItems();
							}
						});
					} else {
						layout.findViewById(R.id.comments_more_full_layout).setVisibility(View.GONE);
					}

					layout.findViewById(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getActivity() instanceof ArticleFragmentHostActivity) {
								// Without a token, the reader is sent to login, except in the
								// premium-only case for a non-premium reader, where the post
								// screen opens directly with this comment as the parent.
								if (TextUtils.isEmpty(CommonsBase.sAgoraToken) && !(CommonsBase.sConfiguration.isCommentPremiumOnly() && !UtilsBase.isPremiumWithoutIpCheck())) {
									BaseActivityHelper.openLoginWebViewActivity(getActivity(), 3, 2);
								} else {
									((ArticleFragmentHostActivity) getActivity()).openPostComments(comment, mResourceId, mTitle, mSource, mUrl);
								}
							}
						}
					});
					layout.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StatsManager.handleStat(getActivity(), 20011, getBaseMap());
							// The id is stored first, because the dialog's send button reads it
							// later.
							mSignalCommentId = comment.getId();
							if (getView() != null) {
								getView().findViewById(R.id.comment_signal_background).setVisibility(View.VISIBLE);
							}
						}
					});
			}
		}

		@Override
		public int getItemCount() {
			return mItems.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View view) {
				super(view);
			}
		}
	}

	/**
	 * Static and public, so it fills a comment view outside this adapter as well. The timestamp is
	 * read as epoch milliseconds. User type 1 and user type 2 each get a badge, and any other
	 * value gets a transparent image. The HTML body is reduced to plain text with its newlines
	 * removed.
	 */
	public static final void fillBaseCommentInfo(View layout, Comment comment) {
		((TextView) layout.findViewById(R.id.user_name)).setText(comment.getName());
		((TextView) layout.findViewById(R.id.date)).setText(COMMENTS_DATE.format(new Date(comment.getTimestamp())));

		switch (comment.getUserType()) {
			case 1:
				((ImageView) layout.findViewById(R.id.user_gfx)).setImageResource(R.drawable.comments_premium);
				break;
			case 2:
				((ImageView) layout.findViewById(R.id.user_gfx)).setImageResource(R.drawable.comments_journalist);
				break;
			default:
				((ImageView) layout.findViewById(R.id.user_gfx)).setImageResource(R.drawable.transparent_image);
		}

		((TextView) layout.findViewById(R.id.comment)).setText(Html.fromHtml(comment.getComment()).toString().replaceAll("\\n", ""));
	}

	private void setHeader() {

		if (getView() != null) {
			// Zero has its own string; any other count goes through the plural resource.
			if (mTotalComments == 0) {
				((TextView) getView().findViewById(R.id.comments_header)).setText(R.string.article_comments_zero);
			} else {
				((TextView) getView().findViewById(R.id.comments_header)).setText(getResources().getQuantityString(R.plurals.article_comments,
						mTotalComments, mTotalComments));
			}
		}
	}

	/**
	 * Sets the flags that end the thread lines. For each expanded top-level comment with replies,
	 * every expanded reply marks the deepest last descendant of its subtree with lastLevel2. The
	 * last reply gets lastLevel1 if it is collapsed; if expanded, it gets false and the true value
	 * passes down its last-child chain. For example, with replies r1 and r2, and r2 expanded with
	 * s1 and s2, r2 gets lastLevel1 false, and s2 gets both lastLevel1 and lastLevel2 true.
	 */
	private void setLastLevelInComments() {
		if (mComments != null && mComments.size() > 0) {
			for (Comment comment : mComments) {
				if (comment.isExpanded() && comment.getComments() != null && comment.getComments().size() > 0) {
					for (int i = 0; i < comment.getComments().size(); i++) {
						Comment commentBis = comment.getComments().get(i);
						if (commentBis.isExpanded()) {
							setLastLevelInComments(commentBis.getComments(), false);
						}
						if (i == comment.getComments().size() - 1) {
							if (commentBis.isExpanded()) {
								commentBis.setLastLevel1(false);
								setLastLevelInComments(commentBis.getComments(), true);
							} else {
								commentBis.setLastLevel1(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Follows the last element down through expanded children that are loaded. Each node passed
	 * gets the chosen flag false, and the deepest last node gets it true. An empty or null list is
	 * left as it is.
	 */
	private void setLastLevelInComments(List<Comment> comments, boolean levelOne) {
		if (comments != null && comments.size() > 0) {
			if (comments.get(comments.size() - 1).isExpanded() && comments.get(comments.size() - 1).getComments() != null
					&& comments.get(comments.size() - 1).getComments().size() != 0) {
				if (levelOne) comments.get(comments.size() - 1).setLastLevel1(false);
				else comments.get(comments.size() - 1).setLastLevel2(false);
				setLastLevelInComments(comments.get(comments.size() - 1).getComments(), levelOne);
			} else {
				if (levelOne) comments.get(comments.size() - 1).setLastLevel1(true);
				else comments.get(comments.size() - 1).setLastLevel2(true);
			}
		}
	}


	private void showErrorSnackMessage() {
		if (getView() != null) {
			// Shows the one shared comments error text, styled the same way as other snackbars.
			Snackbar snackBar = Snackbar.make(getView(), getString(R.string.article_comments_error), Snackbar.LENGTH_LONG);
			UtilsBase.formatSnackBar(snackBar.getView());
			snackBar.show();
		}
	}

	public void showSnackMessage(String message) {
		if (getView() != null) {
			Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
			UtilsBase.formatSnackBar(snackbar.getView());
			snackbar.show();
		}
	}

	private static void changeFontSize(TextView textView, int i) {
		// Reads the first column of the FONT_SIZES row at the user's size index and adds the
		// offset. setTextSize(float) interprets the value in sp.
		textView.setTextSize(CommonsBase.FONT_SIZES[UtilsBase.getFontSizeIndex(textView.getContext())][0] + i);
	}

	private void updateTimeInChurnOffer() {
		// Writes the remaining offer time into the countdown view of whichever panel is current.
		if (mRestrictedLayout != null) {
			((TextView) mRestrictedLayout.findViewById(R.id.restriction_block_half_price_count_down)).setText(UtilsBase.getTimeRemainingOfSpecialOffer());
		}
	}
}
