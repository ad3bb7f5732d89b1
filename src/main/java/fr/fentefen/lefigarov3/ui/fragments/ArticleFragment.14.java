package fr.fentefen.lefigarov3.ui.fragments;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.percentlayout.widget.PercentFrameLayout;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.AuthorType;
import fr.fentefen.lefigarov3.data.model.graphql.Image;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus;
import fr.fentefen.lefigarov3.data.model.graphql.MediaType;
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.ArticleBodyBuilder;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.ArticleDetailsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.List;
import java.util.Map;

/**
 * Article detail screen; it also receives recommendation, audience and summary callbacks through
 * the interfaces it implements.
 */
public class ArticleFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost,
        RecommendationsListener {

    private Article mArticle;
    private List<Keyword> mMainKeywords;
    private String mSmartBannerId;
    private int mArticleFrom;

    private Map<String, View> mSummaryClickable;

    /**
     * Fills the header of the article (media, title, subtitle, ad banner, authors, dates, share
     * and live buttons) from mArticle. It does nothing unless both topView and mArticle are
     * non-null. Each visibility is set explicitly in both branches, so calling it again on the
     * same views re-applies the layout instead of adding to it.
     */
    public void proceedWithTopPartOfArticle(View topView, View bottomView) {
    if (topView != null && mArticle != null) {
        // initial setup
        mSummaryClickable.clear();

        // set image
        View containerTopPhoto = topView.findViewById(R.id.container_top_photo);
        View imageView = containerTopPhoto.findViewById(R.id.image);


        // A non-empty slideshow swaps the target from the single image to the flipper. Every
        // height computed below then applies to the flipper, and the plain image stays hidden.
        if (mArticle != null && mArticle.getMainMedia() != null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0) {
            imageView.setVisibility(View.GONE);
            // From here on, imageView is the flipper and not the view with id image.
            imageView = topView.findViewById(R.id.container_top_photo).findViewById(R.id.image_flipper);
            imageView.setVisibility(View.VISIBLE);

        }

        // Setting aspectRatio to -1 turns off the percent layout's ratio so the explicit height
        // set next is kept. Without it, the layout would recompute the height from the ratio.
        if (mArticle.isSerie()) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            // The height is derived from the screen width. For example, a 1080 px width with a
            // ratio of 1.5 gives 720 px.
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_SERIE_MAIN_IMAGE_ASPECT_RATIO);
        } else if (mArticle.isMagazine()) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;

            // A magazine header fills the screen below the toolbar and status bar. For example,
            // 2000 - 168 - 72 = 1760 px for the image, and 880 px for the magazine title layout.
            int height = UtilsBase.getScreenHeight(getContext());
            height -= getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
            height -= UtilsBase.getStatusBarHeight(getContext());

            imageView.getLayoutParams().height = height;

            // The magazine title layout takes half the image height so it covers the lower half of
            // the picture.
            topView.findViewById(R.id.article_magazine_title_layout).getLayoutParams().height = height / 2;

        } else if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getType() != null && mArticle.getMainMedia().getType().isVideo()) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_VIDEO_MAIN_IMAGE_ASPECT_RATIO);

        } else if (mArticle.getType() == ArticleType.RECIPE) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_RECIPE_MAIN_IMAGE_ASPECT_RATIO);

        } else {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_MAIN_IMAGE_ASPECT_RATIO);
        }

        // MEDIA
        if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getType() != MediaType.UNDEFINED) {
            MediaType type = mArticle.getMainMedia().getType();

                switch (type) {
                    case VIDEO_FENBELIX:
                        if (mArticle.isMagazine()) {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.VISIBLE);

                            topView.findViewById(R.id.view_video_info_magazine_layout).setVisibility(View.VISIBLE);
                            topView.findViewById(R.id.main_video_info).setVisibility(View.GONE);
                        } else {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.GONE);

                            topView.findViewById(R.id.main_video_info).setVisibility(View.VISIBLE);

                            // video time
                            String durationString = UtilsBase
                                    .getDurationString(mArticle.getMainMedia().getDuration());
                            // An empty duration string hides the time label rather than showing a
                            // blank one.
                            if (!TextUtils.isEmpty(durationString)) {
                                topView.findViewById(R.id.main_video_info)
                                        .findViewById(R.id.article_video_time).setVisibility(View.VISIBLE);
                                ((TextView) getView().findViewById(R.id.main_video_info)
                                        .findViewById(R.id.article_video_time))
                                        .setText(durationString);
                            } else {
                                topView.findViewById(R.id.main_video_info)
                                        .findViewById(R.id.article_video_time).setVisibility(View.GONE);
                            }
                        }
                        break;

                    case DAILYMOTION:
                    case YOUTUBE:
                        if (mArticle.isMagazine()) {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.VISIBLE);

                            topView.findViewById(R.id.view_video_info_magazine_layout).setVisibility(View.VISIBLE);
                            topView.findViewById(R.id.main_video_info).setVisibility(View.GONE);
                        } else {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.GONE);
                            topView.findViewById(R.id.main_video_info).setVisibility(View.VISIBLE);
                        }
                        // The video info is shown for both branches, so it overrides the GONE set
                        // for magazines just above.
                        topView.findViewById(R.id.main_video_info).setVisibility(View.VISIBLE);
                        break;

                    case PHOTO:
                    case SLIDE_SHOW:
                        Image img = mArticle.getMainMedia().getImage();
                        String legend = mArticle.getMainMedia().getCaption();
                        String credit = mArticle.getMainMedia().getCredit();

                        Image cover = null;
                        // The cover falls back to the first slideshow item only when the media has
                        // no image of its own. An empty slideshow or a null first item leaves the
                        // cover null, and then no legend or credit is shown.
                        if (img == null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0 && mArticle.getMainMedia().getSlideShow().get(0) != null) {
                            cover = ((PhotoItem) mArticle.getMainMedia().getSlideShow().get(0)).getImage();
                        } else {
                            cover = img;
                        }

                        if (cover != null) {
                            if (mArticle.isMagazine()) {
                                topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.VISIBLE);
                            } else {
                                topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.GONE);
                            }

                            // Legend and credit are shown only if at least one is non-empty.
                            // Series articles hide both layouts even then.
                            if (!TextUtils.isEmpty(legend) || !TextUtils.isEmpty(credit)) {

                                if (mArticle.isSerie()) {
                                    topView.findViewById(R.id.main_media_legend_layout).setVisibility(View.GONE);
                                    topView.findViewById(R.id.main_media_legend_magazine_layout).setVisibility(View.GONE);

                                } else if (mArticle.isMagazine()) {

                                    topView.findViewById(R.id.main_media_legend_layout).setVisibility(View.GONE);
                                    topView.findViewById(R.id.main_media_legend_magazine_layout).setVisibility(View.VISIBLE);

                                    if (!TextUtils.isEmpty(legend)) {
                                        topView.findViewById(R.id.main_media_legend_magazine).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_legend_magazine)).setText(Html.fromHtml(legend));
                                    } else {
                                        topView.findViewById(R.id.main_media_legend_magazine).setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(credit)) {
                                        topView.findViewById(R.id.main_media_credit_magazine).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_credit_magazine)).setText(Html.fromHtml(credit));
                                    } else {
                                        topView.findViewById(R.id.main_media_credit_magazine).setVisibility(View.GONE);
                                    }

                                } else {
                                    topView.findViewById(R.id.main_media_legend_layout).setVisibility(View.VISIBLE);
                                    topView.findViewById(R.id.main_media_legend_magazine_layout).setVisibility(View.GONE);

                                    // The legend also depends on the SHOW_LEGEND_MAIN_MEDIA
                                    // switch, while the credit depends only on being non-empty.
                                    if (!TextUtils.isEmpty(legend) && ArticleDetailsCommons.SHOW_LEGEND_MAIN_MEDIA) {
                                        topView.findViewById(R.id.main_media_legend).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_legend)).setText(Html.fromHtml(legend));
                                    } else {
                                        topView.findViewById(R.id.main_media_legend).setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(credit)) {
                                        topView.findViewById(R.id.main_media_credit).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_credit)).setText(Html.fromHtml(credit));
                                    } else {
                                        topView.findViewById(R.id.main_media_credit).setVisibility(View.GONE);
                                    }
                                }
                            }

                            if (mArticle.getMainMedia().getType() == MediaType.SLIDE_SHOW) {
                                if (mArticle.isMagazine()) {
                                    topView.findViewById(R.id.main_diaporma_layout).setVisibility(View.GONE);
                                    topView.findViewById(R.id.view_diaporama_info_magazine_layout).setVisibility(View.VISIBLE);
                                } else {
                                    topView.findViewById(R.id.main_diaporma_layout).setVisibility(View.VISIBLE);
                                    topView.findViewById(R.id.main_media_full_screen).setVisibility(View.GONE);
                                }
                            }
                        }
                }

                // A non-empty slideshow fills the flipper. Otherwise a single image is loaded into
                // the image view.
                if (mArticle != null && mArticle.getMainMedia() != null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0) {

                    ViewFlipper mainFlipper = ((ViewFlipper) topView.findViewById(R.id.container_top_photo).findViewById(R.id.image_flipper));
                    UtilsBase.initialSetupOfFlipper(mainFlipper);

                    // get dimension of image in flipper
                    Size sizeOfImages = UtilsBase.getImageViewSize(mainFlipper);

                    // A null tag lets the flipper auto-play. A timestamp tag marks a single-image
                    // slideshow, and the resume check below then skips startFlipping.
                    if (mArticle.getMainMedia().getSlideShow().size() > 1) {
                        mainFlipper.setTag(null);
                    } else {
                        // single image in slideshow -> disable resume flipping
                        mainFlipper.setTag(System.currentTimeMillis());
                    }

                    int i = 0;
                    // The number of slides shown is capped by both the number of image views and
                    // the slideshow size. For example, 3 ids and 5 photos show the first 3 photos
                    // only.
                    while (i < CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS.length && i < mArticle.getMainMedia().getSlideShow().size()) {
                        ImageView v = ((ImageView) mainFlipper.findViewById(CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS[i]));
                        v.setVisibility(View.VISIBLE);

                        // Each URL is built for the measured flipper size, so every slide is
                        // requested at the same dimensions.
                        String fullPathImage = UtilsBase.buildImageUrl(((PhotoItem) mArticle.getMainMedia().getSlideShow()
                                .get(i)).getImage().getUrl(), sizeOfImages.getWidth(), sizeOfImages.getHeight(), false, false);
                        // The URL is kept on the view as its tag alongside loading it.
                        v.setTag(fullPathImage);
                        UtilsBase.setImage(v, fullPathImage, true);


                        i++;
                    }

                    // prepare flipper to resume
                    if (isResumed()) {
                        // Flipping starts here only if the fragment is already resumed and the
                        // slideshow has more than one image.
                        if (mainFlipper.getTag() == null) {
                            mainFlipper.startFlipping();
                        }
                    }
                } else {
                    handleImageFromMedia((ImageView) getView().findViewById(R.id.image), mArticle.getMainMedia(), true);
                }
        } else {
            topView.findViewById(R.id.container_top_photo).setVisibility(View.GONE);
        }

        // MEDIA --> END

        if (mArticle.isPremium() && CommonsBase.sIsArticleRestricted) {
            if (mArticle.isSerie()) {
                topView.findViewById(R.id.article_details_premium_magazine_gfx).setVisibility(View.GONE);
                topView.findViewById(R.id.article_details_premium_gfx).setVisibility(View.GONE);
            } else if (mArticle.isMagazine()) {
                topView.findViewById(R.id.article_details_premium_magazine_gfx).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_details_premium_gfx).setVisibility(View.GONE);
            } else {
                topView.findViewById(R.id.article_details_premium_gfx).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_details_premium_magazine_gfx).setVisibility(View.GONE);
            }
        }

        // title
        if (mArticleFrom != 12) {
            if (mArticle.isSerie()) {
                topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.GONE);
                topView.findViewById(R.id.article_title).setVisibility(View.GONE);
                topView.findViewById(R.id.article_serie_title_layout).setVisibility(View.VISIBLE);

                String premium = "";

                if (mArticle.isPremium() && CommonsBase.sIsArticleRestricted) {
                    // The premium character is appended to the series title under the same
                    // premium-and-restricted condition as the badge.
                    premium = " " + CommonsBase.CHAR_FENBELIX_PREMIUM;
                }

                ((TextView) topView.findViewById(R.id.article_serie_title)).setText(Html.fromHtml(mArticle.getTitle() + premium));

                // Number, gradient and topic are shown only when serie data is present.
                if (mArticle.getSerie() != null) {
                    TextView textView = ((TextView) topView.findViewById(R.id.article_details_serie_number));

                    ArticleDetailsUtils.applyGradientOnSerieNumber(textView);

                    textView.setText(String.valueOf(mArticle.getSerie().getNumber()));

                    topView.findViewById(R.id.serie_topic_layout).setVisibility(View.VISIBLE);
                    ((TextView) topView.findViewById(R.id.serie_topic)).setText(Html.fromHtml(mArticle.getSerie().getTitle()));
                }
            } else if (mArticle.isMagazine()) {
                topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_title).setVisibility(View.GONE);
                topView.findViewById(R.id.article_serie_title_layout).setVisibility(View.GONE);

                ((TextView) topView.findViewById(R.id.article_magazine_title)).setText(Html.fromHtml(mArticle.getTitle()));

                // These two spacers are shown unless their special flag is set.
                if (!ArticleCommons.SPECIAL_MADAME_CHANGES) {
                    topView.findViewById(R.id.article_magazine_author_separator_top).setVisibility(View.VISIBLE);
                }
                if (!ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                    topView.findViewById(R.id.article_magazine_content_top_margin).setVisibility(View.VISIBLE);
                }
                topView.findViewById(R.id.article_separator)
                        .setBackgroundColor(UtilsBase.getColor(getResources(), R.color.article_exergue_magazine_separator));
            } else {
                topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.GONE);
                topView.findViewById(R.id.article_title).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_serie_title_layout).setVisibility(View.GONE);


                // Wrapped as a SpannableString so it can be concatenated with the icon span below.
                CharSequence title = new SpannableString(Html.fromHtml(mArticle.getTitle()));

                // live status icon in front of the title
                if (mArticle.isLivePostEligible() && mArticle.getLiveStatusEnum() != LiveStatus.UNDEFINED) {
                    TextView articleTitle = ((TextView) topView.findViewById(R.id.article_title));
                    articleTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.article_live_post_important_text));
                    // The image span covers only the first of the two spaces. The second space
                    // separates the icon from the title text.
                    SpannableStringBuilder liveMarkup = new SpannableStringBuilder("  ");
                    liveMarkup.setSpan(new ImageSpan(getContext(), mArticle.getLiveStatusEnum().getGfxId(),
                            UtilsBase.getImageSpan()), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    title = TextUtils.concat(liveMarkup, title);
                }
                ((TextView) topView.findViewById(R.id.article_title)).setText(title);
            }
        } else {
            topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.GONE);
            topView.findViewById(R.id.article_title).setVisibility(View.GONE);
        }


        // sub-title
        if (!TextUtils.isEmpty(mArticle.getSubTitle())) {
            TextView textView = (TextView) topView.findViewById(R.id.article_snippet);
            TextView textViewAfterAuthor = null;
            // For recipes, the subtitle moves into the view after the author, and the regular
            // subtitle view is hidden.
            if (mArticle.getType() == ArticleType.RECIPE) {
                textViewAfterAuthor = textView;
                textView = (TextView) topView.findViewById(R.id.article_snippet_after_author);
                textViewAfterAuthor.setVisibility(View.GONE);
            }

            textView.setVisibility(View.VISIBLE);

            // The font index picks a row of FONT_SIZES. Column 0, times the snippet multiplier,
            // gives the subtitle size.
            int fontIdx = UtilsBase.getFontSizeIndex(getActivity());
            textView.setTextSize(ArticleDetailsCommons.TEXT_SNIPPET_MULTIPLIER * CommonsBase.FONT_SIZES[fontIdx][0]);
            textView.setLineSpacing(UtilsBase.getLineSpacing(fontIdx, getResources()), 1);

            textView.setText(ArticleBodyBuilder.applyStyleForLinks(getActivity(), mArticle.getSubTitle(), false));

            textView.setLinksClickable(true);
            // Without LinkMovementMethod, the styled links would show but not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            topView.findViewById(R.id.article_snippet).setVisibility(View.GONE);
            topView.findViewById(R.id.article_snippet_after_author).setVisibility(View.GONE);
        }

        // The live button stays hidden by default. It is shown near the end only for LIVE articles
        // that are not live-post eligible.
        topView.findViewById(R.id.article_button_live_layout).setVisibility(View.GONE);
        topView.findViewById(R.id.article_button_topic).setOnClickListener(this);
        topView.findViewById(R.id.article_button_lnk).setOnClickListener(this);
        topView.findViewById(R.id.article_button_live).setOnClickListener(view -> {
            showArticle(this.mArticle.createCopy(), -1);
        });
        // The banner needs a network, ads allowed, a non-empty banner id, an article that accepts
        // ads, and both configuration switches on.
        if (UtilsBase.isNetworkAvailable(getActivity())
                && AdsUtils.canShowAds() && !TextUtils.isEmpty(mSmartBannerId)
                && mArticle.canDisplayAds() && CommonsBase.sConfiguration.isNexusEnable() && CommonsBase.sConfiguration.isBannerArticleEnable()) {
            // The separator is hidden while a banner occupies that spot.
            topView.findViewById(R.id.article_separator).setVisibility(View.GONE);

            ((ViewGroup) topView.findViewById(R.id.banner_ad)).removeAllViews();

            // The container is emptied first, so repeated calls do not stack banners.
            ArticleBodyBuilder.createAdsBlock((ViewGroup) topView.findViewById(R.id.banner_ad), mSmartBannerId, 1, mArticle, this, 1);
        } else {
            ((ViewGroup) topView.findViewById(R.id.banner_ad)).removeAllViews();
            // Without a banner, the separator is shown only for RECIPE and TOPIC articles.
            if (mArticle.getType() == ArticleType.RECIPE || mArticle.getType() == ArticleType.TOPIC) {
                topView.findViewById(R.id.article_separator).setVisibility(View.VISIBLE);
            } else {
                topView.findViewById(R.id.article_separator).setVisibility(View.GONE);
            }
        }

        processArticleType(topView);

        // sub-partner
        proceedWithPartnerTop(topView);

        // sub-summary
        proceedWithSummary(topView, bottomView);

        // sub - tags
        if (ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            // When main keywords are held, they replace the article's own keywords before the
            // keyword view is built.
            if (mMainKeywords != null) {
                mArticle.setKeywords(mMainKeywords);
            }
            buildMainKeywordsView(topView);
        } else {
            proceedWithHotTags(topView);
        }

        proceedWithOtherApps(topView);

        // sub - poll
        proceedWithPoll(topView);

        // sub - match
        proceedWithMatchWidget(topView);

        // get authors names
        String authors = mArticle.getAuthorsString();
        String authorsNew = mArticle.getNewAuthorsString(getString(R.string.author_color));

        // get date
        long dateUpdated = mArticle.getModifiedTimestamp();
        long dateCreated = mArticle.getCreatedTimestamp();

        // dates
        if (dateUpdated == 0) {
            dateUpdated = dateCreated;
        }
        if (dateCreated == 0) {
            dateCreated = dateUpdated;
        }

        handleAuthor(topView, true, "");

        // handle chef
        handleChef(topView, true, "");

        // handle live post workshop
        handleLivePostPush(topView, true);

        // Authors are hidden when empty, or for a recipe with a chef, because the chef is shown
        // instead.
        if (TextUtils.isEmpty(authors)
                || (mArticle.getType() == ArticleType.RECIPE && mArticle.getRecipe() != null && !TextUtils.isEmpty(mArticle.getRecipe().getChef()))) {
            topView.findViewById(R.id.article_authors).setVisibility(View.GONE);
            topView.findViewById(R.id.article_authors_partner_layout).setVisibility(View.GONE);
        } else {
            // Partner articles, except hotels, use the partner author layout.
            if (mArticle.isPartnerArticle() && mArticle.getType() != ArticleType.HOTEL) {
                topView.findViewById(R.id.article_authors).setVisibility(View.GONE);
                topView.findViewById(R.id.article_authors_partner_layout).setVisibility(View.VISIBLE);

                // The pre-formatted authorsNew takes precedence over the templated author string
                // in every branch.
                if (!TextUtils.isEmpty(authorsNew)) {
                    ((TextView) topView.findViewById(R.id.article_authors_partner))
                            .setText(Html.fromHtml(authorsNew));
                } else {
                    ((TextView) topView.findViewById(R.id.article_authors_partner))
                            .setText(getString(R.string.author_partner, authors));
                }
            } else {
                topView.findViewById(R.id.article_authors).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_authors_partner_layout).setVisibility(View.GONE);

                if (mArticle.isMultiAuthor()) {
                    if (!TextUtils.isEmpty(authorsNew)) {
                        ((TextView) topView.findViewById(R.id.article_authors))
                                .setText(Html.fromHtml(authorsNew));
                    } else {
                        ((TextView) topView.findViewById(R.id.article_authors))
                                .setText(Html.fromHtml(getString(R.string.author_multi,
                                        getString(R.string.author_color),
                                        mArticle.getAuthorsWithoutLast(),
                                        mArticle.getLastAuthor())));
                    }

                    List authorsTopOpen = mArticle.getAuthorsTopOpen();

                    // The multi-author click opens the top authors only if there is at least one
                    // and the configuration switch is on.
                    if (authorsTopOpen.size() > 0
                            && CommonsBase.sConfiguration.isMoreAuthorChiefActivated()) {
                        getView().findViewById(R.id.article_authors)
                                .setOnClickListener(view ->  {
                                    if (getActivity() instanceof ArticleActivity) {
                                        ((ArticleActivity) getActivity()).onAuthorClick(authorsTopOpen);
                                    }
                                });
                    }
                } else {
                    // single journalist author --> clickable
                    if (mArticle.getAuthor() != null && !TextUtils.isEmpty(mArticle.getAuthor().getId())
                            && mArticle.getAuthor().getType() == AuthorType.JOURNALIST
                            && CommonsBase.sConfiguration.isMoreAuthorChiefActivated()) {
                        // The underline is added to authors before the fallback text is built. It
                        // has no effect when authorsNew is non-empty.
                        if (CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                            authors = "<u>" + authors + "</u>";
                        }

                        // Only a single journalist author with a non-empty id is clickable, and
                        // only when the switch is on.
                        topView.findViewById(R.id.article_authors).setOnClickListener(view -> {
                            if (getActivity() instanceof ArticleActivity) {
                                ((ArticleActivity) getActivity()).onAuthorJournalistClick(mArticle.getAuthor());
                            }
                        });
                    }

                    // check if special photo needed
                    handleImageFromMedia((ImageView) getView().findViewById(R.id.image), mArticle.getMainMedia(), true);

                    if (!TextUtils.isEmpty(authorsNew)) {
                        ((TextView) topView.findViewById(R.id.article_authors))
                                .setText(Html.fromHtml(authorsNew));
                    } else {
                        ((TextView) topView.findViewById(R.id.article_authors)).setText(
                                Html.fromHtml(getString(R.string.author_single,
                                        getString(R.string.author_color),
                                        authors)));
                    }
                }
            }
        }

        proceedWithRecipe(topView, bottomView);

        topView.findViewById(R.id.article_details_madame_layout).setVisibility(
                (mArticle.isMadameDomain() && ArticleCommons.SPECIAL_CUISINE_CHANGES) ?
                        View.VISIBLE : View.GONE);

        // set editor's source
        if (!TextUtils.isEmpty(mArticle.getEditorialSource())
                && TextUtils.isEmpty(authorsNew)) {
            // The editorial source is shown only when authorsNew is empty.
            topView.findViewById(R.id.article_editor_source).setVisibility(View.VISIBLE);
            ((TextView) topView.findViewById(R.id.article_editor_source)).setText(
                    Html.fromHtml(getString(R.string.new_article_editor_source,
                            mArticle.getEditorialSource())));
        } else {
            topView.findViewById(R.id.article_editor_source).setVisibility(View.GONE);
        }

        // set date
        if (dateCreated <= 0 || mArticle.getType() == ArticleType.RECIPE) {
            topView.findViewById(R.id.article_date).setVisibility(View.GONE);
        } else {
            // The updated date is shown only when it is strictly later than the creation date.
            if (dateUpdated > dateCreated) {
                ((TextView) topView.findViewById(R.id.article_date)).setText(
                        getString(R.string.new_article_date_created_updated,
                                getFormattedDate(dateCreated), getFormattedDate(dateUpdated)));
            } else {
                ((TextView) topView.findViewById(R.id.article_date))
                        .setText(getString(R.string.new_article_date_created,
                                getFormattedDate(dateCreated)));
            }
        }

        // set share
        if (mArticle.getType() != ArticleType.HOTEL && mArticle.getType() != ArticleType.RECIPE && mArticle.getType() != ArticleType.TOPIC) {
            // The share and copy-link row is not shown for hotel, recipe or topic articles.
            topView.findViewById(R.id.article_new_share_copy).setVisibility(View.VISIBLE);
            topView.findViewById(R.id.article_new_copy_link_clickable).setOnClickListener(this);
            topView.findViewById(R.id.article_new_share_clickable).setOnClickListener(this);
        }

        if (mArticle.getType() == ArticleType.LIVE && !mArticle.isLivePostEligible()) {
            // set visible live button
            topView.findViewById(R.id.article_button_live_layout).setVisibility(View.VISIBLE);

            // send again, try to open live
            if (getActivity() != null && getActivity() instanceof ArticleActivity && ((ArticleActivity) getActivity()).getArticleId() != null
                    && ((ArticleActivity) getActivity()).getArticleId().equals(mArticle.getId())
                    && !((ArticleActivity) getActivity()).wasDirectArticleOpened()) {
                ((ArticleActivity) getActivity()).setDirectArticleOpened();
                // The live article opens by itself once per direct opening. It happens only when
                // the activity's article id matches this article and the flag is not yet set. The
                // flag is set before posting, so later calls do not open it again.
                topView.findViewById(R.id.article_button_live).postDelayed(
                        () -> showArticle(this.mArticle.createCopy(), -1), 50);
            }
        }

        // The topic button is shown only for TOPIC articles. It is never hidden here.
        if (mArticle.getType() == ArticleType.TOPIC) {
            topView.findViewById(R.id.article_button_topic_layout).setVisibility(View.VISIBLE);
        }
  }
    }
}
