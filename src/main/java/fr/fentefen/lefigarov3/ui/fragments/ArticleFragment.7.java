package fr.fentefen.lefigarov3.ui.fragments;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.model.OtherApps;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLink;
import fr.fentefen.lefigarov3.data.model.graphql.Link;
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus;
import fr.fentefen.lefigarov3.data.model.graphql.helper.UpdateLiveResponse;
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Hotel;
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch;
import fr.fentefen.lefigarov3.data.model.livescore.graphql.helper.ArticleDetailsMatchDetailsResponse;
import fr.fentefen.lefigarov3.data.model.livescore.graphql.helper.ArticleDetailsTennisMatchDetailsResponse;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.CustomTypefaceSpan;
import fr.fentefen.lefigarov3.ui.views.article.ArticleBodyBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LiveMatchViewBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Display a single article depending on its type.
 */
public class ArticleFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        FragmentVisibility,
        TBRecommendationRequestCallback,
        OnePlusXHostListener,
        SummaryHost,
        RecommendationsListener {

    private Article mArticle;

    /**
     * Compared with 12 to decide whether the match widget is shown.
     */
    private int mArticleFrom;

    private List<CrossLink> mInContentCrossLinks;

    /**
     * Cached across match refreshes so the widget is filled in place.
     */
    private View mMatchView;

    private ArticleDetailsMatch mMatch;

    private LivePostAdapter mLivePostAdapter;

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment.
     */
    Handler mLivePostHandler = new Handler();
    Runnable mLivePostRunnable;

    private void proceedWithHotel() {
        if (getActivity() == null || getView() == null || mArticle == null) {
            return;
        }
        // A non-hotel article, or one without hotel data, hides every hotel part and falls back to
        // article_new_more.
        if (mArticle.getType() != ArticleType.HOTEL || mArticle.getHotel() == null) {
            getView().findViewById(R.id.hotel_top_score_part).setVisibility(View.GONE);
            getView().findViewById(R.id.hotel_bottom_booking_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.hotel_recommended_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.article_new_more).setVisibility(View.VISIBLE);
            return;
        }
        final Hotel hotel = mArticle.getHotel();

        if (!TextUtils.isEmpty(hotel.getName())) {
            getView().findViewById(R.id.hotel_name).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.hotel_name)).setText(hotel.getName());
        } else {
            getView().findViewById(R.id.hotel_name).setVisibility(View.GONE);
        }

        String score = hotel.getScore();
        if (!TextUtils.isEmpty(score)) {
            getView().findViewById(R.id.hotel_top_score_part).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.hotel_top_score)).setText(score);
        } else {
            getView().findViewById(R.id.hotel_top_score_part).setVisibility(View.GONE);
        }

        // The booking block needs a booking URL or a phone number. When shown, it takes the place
        // of article_new_more.
        if ((hotel.getBookingLink() != null && !TextUtils.isEmpty(hotel.getBookingLink().getUrl()))
                || !TextUtils.isEmpty(hotel.getBookingPhone())) {
            getView().findViewById(R.id.hotel_bottom_booking_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.article_new_more).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(hotel.getBookingPhone())) {
                getView().findViewById(R.id.hotel_reservation_phone_layout).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.hotel_reservation_phone)).setText(hotel.getBookingPhone());
                getView().findViewById(R.id.hotel_reservation_phone_layout).setOnClickListener(v -> onHotelPhoneClicked(hotel, v));
            } else {
                getView().findViewById(R.id.hotel_reservation_phone_layout).setVisibility(View.GONE);
            }

            // Hidden by default and shown only when a top partner exists.
            getView().findViewById(R.id.hotel_reservation_info).setVisibility(View.GONE);
            if (mArticle.getPartnerNew() != null && mArticle.getPartnerNew().getTopPartner() != null) {
                getView().findViewById(R.id.hotel_reservation_info).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.hotel_reservation_info)).setText(getResources().getString(R.string.hotel_reservation_info,
                        mArticle.getPartnerNew().getTopPartner().getText()));
            } else {
                getView().findViewById(R.id.hotel_reservation_info).setVisibility(View.GONE);
            }

            if (hotel.getBookingLink() != null && !TextUtils.isEmpty(hotel.getBookingLink().getUrl())) {
                getView().findViewById(R.id.hotel_reservation_button_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.hotel_reservation_button_clickable).setOnClickListener(v -> onHotelBookingClicked(hotel, v));
                // With an empty title, the button keeps its layout text.
                if (!TextUtils.isEmpty(hotel.getBookingLink().getTitle())) {
                    ((TextView) getView().findViewById(R.id.hotel_reservation_button)).setText(hotel.getBookingLink().getTitle());
                }
            } else {
                getView().findViewById(R.id.hotel_reservation_button_layout).setVisibility(View.GONE);
            }

        } else {
            getView().findViewById(R.id.hotel_bottom_booking_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.article_new_more).setVisibility(View.VISIBLE);
        }

        if (mArticle.getRecommendedArticles() != null && mArticle.getRecommendedArticles().size() > 0) {
            getView().findViewById(R.id.hotel_recommended_layout).setVisibility(View.VISIBLE);
            boolean first = true;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup items = getView().findViewById(R.id.hotel_recommended_items);
            // Cleared first so that a repeated call does not stack duplicate items.
            items.removeAllViews();
            for (Link link : mArticle.getRecommendedArticles()) {
                // Links without a title or URL are dropped. If all are dropped, the section is
                // visible but empty.
                if (link == null || TextUtils.isEmpty(link.getTitle()) || TextUtils.isEmpty(link.getUrl())) {
                    continue;
                }
                View view = inflater.inflate(R.layout.view_hotel_recommended_single, items, false);
                if (!TextUtils.isEmpty(link.getImageUrl())) {
                    UtilsBase.setImage((ImageView) view.findViewById(R.id.hotel_recommended_image), UtilsBase.buildImageUrl(link.getImageUrl(), getResources().getDimensionPixelSize(R.dimen.hotel_recommended_image_width), getResources().getDimensionPixelSize(R.dimen.hotel_recommended_image_height), false, false), true);
                } else {
                    view.findViewById(R.id.hotel_recommended_image).setVisibility(View.GONE);
                }
                view.findViewById(R.id.hotel_recommended_clickable).setOnClickListener(v -> onHotelRecommendedClicked(link, v));

                CharSequence spannable = new SpannableString(Html.fromHtml(link.getTitle()));

                if (!TextUtils.isEmpty(link.getHotelScore())) {
                    String addition = link.getHotelScore();
                    // Non-breaking spaces keep the symbol and score together and attached to the
                    // end of the title. All three spans cover the whole addition.
                    addition = "\u00A0\u266A\u00A0" + addition;
                    SpannableStringBuilder span = new SpannableStringBuilder(addition);
                    span.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.sourcesanspro_semibold)),
                            0, addition.length(), 0);
                    span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_medium_size)),
                            0, addition.length(), 0);
                    span.setSpan(new ForegroundColorSpan(UtilsBase.getColor(getResources(), R.color.hotel_review_score)),
                            0, addition.length(), 0);
                    spannable = TextUtils.concat(spannable, span);
                }
                ((TextView) view.findViewById(R.id.hotel_recommended_title)).setText(spannable);
                // Only the first item actually added hides its separator. Links skipped above do
                // not consume this flag.
                if (first) {
                    view.findViewById(R.id.hotel_recommended_separator).setVisibility(View.GONE);
                    first = false;
                }
                items.addView(view);
            }

        } else {
            getView().findViewById(R.id.hotel_recommended_layout).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.hotel_pop_up_info)).setLinksClickable(true);
        ((TextView) getView().findViewById(R.id.hotel_pop_up_info)).setText(ArticleBodyBuilder.applyStyleForLinks(getActivity(), getString(R.string.hotel_pop_up_info), false));
        ((TextView) getView().findViewById(R.id.hotel_pop_up_info)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void proceedWithInContentCrossLinkView() {
        if (mArticle == null || getActivity() == null || getActivity().isDestroyed() || getView() == null || getView().findViewById(R.id.article_cross_link_in_content_placeholder) == null) {
            return;
        }
        // An empty list returns before clearing the placeholder, so earlier content stays in
        // place.
        if (mInContentCrossLinks.size() <= 0) {
            return;
        }
        if (getView() == null) {
            return;
        }
        ViewGroup mainHolder = getView().findViewById(R.id.article_cross_link_in_content_placeholder);
        // Cleared so that a repeated call replaces the block instead of stacking it.
        mainHolder.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View crosslinkView = inflater.inflate(R.layout.view_article_details_crosslink_special_main, mainHolder, false);
        mainHolder.addView(crosslinkView);

        // These ids belong to the block just inflated, so lookups must come after it is added.
        getView().findViewById(R.id.crosslink_special_service).setOnClickListener(v -> onCrossLinkServiceClicked(v));

        ViewGroup container = getView().findViewById(R.id.crosslink_special_visible_items);
        ViewGroup hiddenContainer = getView().findViewById(R.id.crosslink_special_not_visible_items);

        // The first three links are visible, the rest go to the hidden container
        int index = 0;
        for (CrossLink link : mInContentCrossLinks) {

            ViewGroup currentContainer = (index < 3) ? container : hiddenContainer;

            View itemView = inflater.inflate(R.layout.article_detail_view_crosslink_special_single_item, currentContainer, false);

            // The first item in the list, which is always in the visible group, has no separator
            // above it.
            if (index == 0) {
                itemView.findViewById(R.id.separator).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(link.getImageUrl())) {
                int size = itemView.getResources().getDimensionPixelSize(R.dimen.article_crosslink_special_image_size);
                itemView.findViewById(R.id.gfx).setVisibility(View.VISIBLE);
                UtilsBase.setImage((ImageView) itemView.findViewById(R.id.gfx), UtilsBase.buildImageUrl(link.getImageUrl(), size, size, true, true), false);
            } else {
                // INVISIBLE keeps the image's space in the row, unlike GONE.
                itemView.findViewById(R.id.gfx).setVisibility(View.INVISIBLE);
            }
            ((TextView) itemView.findViewById(R.id.title)).setText(link.getTitle());
            itemView.findViewById(R.id.clickable).setOnClickListener(v -> onInContentCrossLinkClicked(link, v));
            currentContainer.addView(itemView);
            ++index;
        }

        // The counter includes every link. With three or fewer, all fit in the visible group and
        // the more button and fade are left untouched.
        if (index <= 3) {
            return;
        }
        getView().findViewById(R.id.crosslink_special_more).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.crosslink_special_fade).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.crosslink_special_more).setOnClickListener(v -> onCrossLinkMoreClicked(v));
    }

    /**
     * Fetches the match details once. Follow-up fetches are scheduled from the callbacks through
     * makeLiveMatchPostRunnable.
     */
    private void proceedWithLiveMatchPostRunnable() {
        if (getView() == null || mArticle == null || !mArticle.isLivePostEligibleMatch()) {
            return;
        }

        if (mArticle.isLivePostMatchTennis()) {
            GraphQLRestClient.getRestGraphQL().getTennisMatchDetails(
                    String.format("{\n" +
                            "\"matchId\": \"%s\"\n" +
                            "}",
                            mArticle.getLiveMeta().getMatchId())).enqueue(new Callback<ArticleDetailsTennisMatchDetailsResponse>() {
                @Override
                public void onResponse(Call<ArticleDetailsTennisMatchDetailsResponse> call, Response<ArticleDetailsTennisMatchDetailsResponse> response) {
                    // A response with no body schedules no further fetch, unlike a failure, which
                    // retries after 60 s.
                    if (response.body() == null) {
                        return;
                    }
                    proceedWithMatch(response.body().getMatch());
                }

                @Override
                public void onFailure(Call<ArticleDetailsTennisMatchDetailsResponse> call, Throwable e) {
                    makeLiveMatchPostRunnable(60000);
                }
            });
        } else {
            // The sport id is sent upper-cased as teamSportType.
            GraphQLRestClient.getRestGraphQL().getMatchDetails(
                    String.format("{\n" +
                            "\"teamSportType\": \"%s\"\n" +
                            ", \"matchId\": \"%s\"\n" +
                            "}",
                            mArticle.getLiveMeta().getSportId().toUpperCase(),
                            mArticle.getLiveMeta().getMatchId()))
                    .enqueue(new Callback<ArticleDetailsMatchDetailsResponse>() {
                @Override
                public void onResponse(Call<ArticleDetailsMatchDetailsResponse> call, Response<ArticleDetailsMatchDetailsResponse> response) {
                    // A response with no body schedules no further fetch, unlike a failure, which
                    // retries after 60 s.
                    if (response.body() == null) {
                        return;
                    }
                    proceedWithMatch(response.body().getMatch());
                }

                @Override
                public void onFailure(Call<ArticleDetailsMatchDetailsResponse> call, Throwable e) {
                    makeLiveMatchPostRunnable(60000);
                }
            });
        }
    }

    private void proceedWithLivePostRunnable() {
        if (getView() == null || mArticle == null || !mArticle.isLivePostEligible()) {
            return;
        }
        // Only LIVE and SCHEDULED articles are polled, and only when the posts data carries an
        // external id and a version to compare against.
        LiveStatus currentStatus = LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus());
        if ((currentStatus != LiveStatus.LIVE && currentStatus != LiveStatus.SCHEDULED)
                || mArticle.getPostsData() == null || TextUtils.isEmpty(mArticle.getPostsData().getExternalId())
                || TextUtils.isEmpty(mArticle.getPostsData().getVersion())) {
            return;
        }

        // The reminder tab state is read from the adapter's top view, so without that view neither
        // the request nor the rescheduling happens.
        if (mLivePostAdapter == null || mLivePostAdapter.getTopView() == null) {
            return;
        }
        View buttonView = mLivePostAdapter.getTopView();
        // No update check while the reminder tab is selected and posts are already loaded
        if (buttonView.findViewById(R.id.article_live_post_reminder_tab) == null
                || !buttonView.findViewById(R.id.article_live_post_reminder_tab).isSelected()
                || mArticle.getPostsData().getPosts() == null || mArticle.getPostsData().getPosts().size() == 0) {

            GraphQLRestClient.getRestGraphQL().getGraphQLUpdateLive(
                    String.format("{\"externalId\": \"%s\",\"version\": \"%s\"}", mArticle.getPostsData().getExternalId(), mArticle.getPostsData().getVersion()))
                    .enqueue(new Callback<UpdateLiveResponse>() {
                @Override
                public void
                onResponse(Call<UpdateLiveResponse> call, Response<UpdateLiveResponse> response) {
                    // The response can arrive after the fragment's view is gone.
                    if (getView() == null) {
                        return;
                    }
                    // A missing body hides the update banner.
                    if (response.body() == null || mArticle == null) {
                        getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.GONE);
                        return;
                    }
                    int postsToAdd = mArticle.getNumberOfNewPosts(response.body().getPossibleNewPostsIds());
                    // With zero new posts the banner keeps whatever visibility it already had.
                    if (postsToAdd > 0) {
                        ((TextView) getView().findViewById(R.id.article_live_post_update_text)).setText(getResources().getQuantityString(R.plurals.article_live_post_new_update, postsToAdd, postsToAdd));
                        getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<UpdateLiveResponse> call, Throwable t) {
                    if (getView() == null) {
                        return;
                    }
                    getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.GONE);
                }
            });
        }

        // Polling keeps going only through this line: every pass that clears the earlier checks
        // posts mLivePostRunnable again, after 15 s while SCHEDULED and 20 s while LIVE. This
        // happens even when the update request was skipped above. Once the status leaves those two
        // values, or the posts data loses its id or version, the early return ends the cycle.
        mLivePostHandler.postDelayed(mLivePostRunnable, currentStatus == LiveStatus.SCHEDULED ? 15000 : 20000);
    }

    /**
     * Sets the next fetch delay from the match state: 60 s when live or when no match came back,
     * 45 s when starting soon, 180 s otherwise.
     */
    private void proceedWithMatch(ArticleDetailsMatch match) {
        if (match == null) {
            makeLiveMatchPostRunnable(60000);
            return;
        }
        mMatch = match;
        proceedWithMatchWidget(getView());
        if (match.isLive()) {
            makeLiveMatchPostRunnable(60000);
        } else if (match.isStartingSoon()) {
            makeLiveMatchPostRunnable(45000);
        } else {
            makeLiveMatchPostRunnable(180000);
        }
    }

    /**
     * Checks getView() but writes into the passed view, which callers supply.
     */
    private void proceedWithMatchWidget(View view) {
        if (getView() == null || getActivity() == null || mArticle == null || !mArticle.isLivePostEligibleMatch()) {
            return;
        }
        view.findViewById(R.id.container_top_photo).setVisibility(View.GONE);

        // When mArticleFrom is 12 the match widget is hidden and no view is built.
        if (mArticleFrom != 12) {
            view.findViewById(R.id.widget_top_layout).setVisibility(View.VISIBLE);

            // The match view is built once and then reused; later refreshes only refill it. If
            // creation returns null, the next refresh tries again.
            if (mMatchView == null) {
                mMatchView = LiveMatchViewBuilder.INSTANCE.createView(getActivity(), mMatch);
                if (mMatchView != null) {
                    ((ViewGroup) view.findViewById(R.id.widget_top_layout)).removeAllViews();
                    ((ViewGroup) view.findViewById(R.id.widget_top_layout)).addView(mMatchView);
                }
            }

            if (mMatchView != null) {
                LiveMatchViewBuilder.INSTANCE.fillView(mMatchView, mMatch);
            }
        } else {
            view.findViewById(R.id.widget_top_layout).setVisibility(View.GONE);
        }
    }

    private void proceedWithOtherApps(View view) {
        if (view == null || mArticle == null || getActivity() == null) {
            return;
        }

        if (!CommonsBase.sConfiguration.isOtherAppButtonEnabled()) {
            return;
        }
        OtherApps newApps = null;
        // The first app whose domain equals the article's domain wins.
        for (OtherApps app : OtherApps.values()) {
            if (app.getDomain().equals(mArticle.getDomain())) {
                newApps = app;
                break;
            }
        }
        int count = 0;
        if (newApps != null) {
            // The counter is read and incremented only when the article's domain matches a known
            // app. Mode 0 is a private preferences file.
            SharedPreferences settings = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0);
            count = settings.getInt(newApps.getPrefName(), 0);
            settings.edit().putInt(newApps.getPrefName(), count + 1).apply();
        }
        // The suggestion is shown on every fifth visit only
        if (newApps == null || UtilsBase.isAppInstalled(getActivity(), newApps.getPackageName()) || (count % 5 != 0)) {
            view.findViewById(R.id.other_app_layout).setVisibility(View.GONE);
            return;
        }
        view.findViewById(R.id.other_app_layout).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.other_app_gfx)).setImageResource(newApps.getIconId());
        ((TextView) view.findViewById(R.id.other_app_text)).setText(getString(R.string.article_other_apps, newApps.getAppName()));
        // newApps is reassigned in the loop, so the lambda needs this effectively final copy.
        OtherApps selectedApp = newApps;
        view.findViewById(R.id.other_app_clickable).setOnClickListener(v -> onOtherAppClicked(selectedApp, v));
    }

}
