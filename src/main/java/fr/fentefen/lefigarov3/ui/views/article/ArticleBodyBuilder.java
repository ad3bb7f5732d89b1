/*
 * Turns an article's body items into Android views inside a container ViewGroup, one factory
 * method per item type: paragraph, quote, video, image or slideshow, embedded HTML, link, list,
 * frame, file, product block and others. The static buildViewFromItems uses these factories
 * without article state. The instance build method adds premium paywall truncation, ad blocks
 * placed by paragraph count, cross-link placeholders, and dedicated recipe and hotel layouts.
 * mParagraphsCounter and mRealParagraphsCounter are shared between build and createParagraph and
 * decide where ads and placeholders go. Links in rendered text pass through applyStyleForLinks,
 * whose clickable spans send taps to handleClickUrl for routing. Most factories catch their
 * exceptions, report them to the application when it implements LeFenbelixApplicationInterface,
 * and return null so the item is skipped.
 */
package fr.fentefen.lefigarov3.ui.views.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.AdsManager;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.model.RecipeAllergenEnum;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType;
import fr.fentefen.lefigarov3.data.model.graphql.BroadcastAudience;
import fr.fentefen.lefigarov3.data.model.graphql.FileDisplayType;
import fr.fentefen.lefigarov3.data.model.graphql.Image;
import fr.fentefen.lefigarov3.data.model.graphql.helper.ProductEanVariables;
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Hotel;
import fr.fentefen.lefigarov3.data.model.graphql.hotel.HotelServiceType;
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Review;
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Ingredient;
import fr.fentefen.lefigarov3.data.model.graphql.recipe.RelatedRecipeInfo;
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Step;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.ArticleFragment;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;
import fr.fentefen.lefigarov3.ui.views.CustomTypefaceSpan;
import fr.fentefen.lefigarov3.ui.views.video.DailyMotionPreView;
import fr.fentefen.lefigarov3.ui.views.video.VideoFenbelixPreView;
import fr.fentefen.lefigarov3.ui.views.video.VideoPreView;
import fr.fentefen.lefigarov3.ui.views.video.YouTubePreView;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.BaseActivityHelper;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleBodyBuilder
{
	/**
	 * Passed as the type argument of createSimplifiedParagraph or createParagraph. Because it lies
	 * outside 1..3 it selects the normal paragraph layout, but it swaps the size multiplier for
	 * TEXT_LIVE_POST_REMINDER_MULTIPLIER. It is package-private so other classes in this package
	 * can ask for that size.
	 */
	static final int LIVE_POST_REMINDER_TEXT = 101;
	/**
	 * Paragraph kinds derived from a body item's level: 1 and 2 give MAIN_HEADER_TEXT, 3 gives
	 * SIMPLE_HEADER_TEXT, and any other level gives NORMAL_TEXT. The code only ever compares the
	 * kind with NORMAL_TEXT, so both header kinds get the same layout and the same multiplier.
	 */
	private static final int NORMAL_TEXT = 0;
	private static final int MAIN_HEADER_TEXT = 1;
	private static final int SIMPLE_HEADER_TEXT = 2;

    /**
     * Label resource for each personal-detail key the person table can show. The LinkedHashMap
     * keeps insertion order, and createPersonalDataTable walks this key set, so rows always appear
     * in this order whatever order the item's own map has. Keys not listed here are never shown.
     */
    private static final Map<String, Integer> PERSONAL_DATA_STRINGS = new LinkedHashMap<String, Integer>()
    {{
        put("alias", R.string.article_details_person_data_alias);
        put("name", R.string.article_details_person_data_name);
        put("firstname", R.string.article_details_person_data_first_name);
        put("realFirstname", R.string.article_details_person_data_real_first_name);
        put("realName", R.string.article_details_person_data_real_name);
        put("birthDate", R.string.article_details_person_data_birth_date);
        put("deathDate", R.string.article_details_person_data_death_date);
        put("nationality", R.string.article_details_person_data_nationality);
        put("nationalities", R.string.article_details_person_data_nationalities);
        put("job", R.string.article_details_person_data_job);
        put("jobs", R.string.article_details_person_data_jobs);
        put("zodiacSign", R.string.article_details_person_data_zodiac_sign);
    }};

	/**
	 * Ad block ids for the first, second and third in-article ad slots. A null or empty id
	 * switches that slot off, because every createAdsBlock call in this class is guarded by
	 * TextUtils.isEmpty on the matching id.
	 */
	private String mBlockPageId;
	private String mBlockPage2Id;
	private String mBlockPage3Id;
	/**
	 * Handed to the diaporama screen when an image or slideshow of this article is tapped.
	 */
	private String mDiaporamaId;
	/**
	 * May be null. In that case ads get no activity or lifecycle handler, the recipe ingredients
	 * start collapsed, and the text selection menu cannot report a mistake.
	 */
	private ArticleFragment mArticleFragment;
	/**
	 * Receives every header paragraph built by createParagraph, with its raw text and its view.
	 * When it is null no summary is collected.
	 */
	private SummaryHost mSummaryHost;
	private Article mArticle;
	/**
	 * Where the article was opened from. Only the value 12 is tested, and it removes the
	 * report-mistake entry from the text selection menu.
	 */
	private int mArticleFrom;
	/**
	 * Set once in the constructor. It makes CTA items use the welcome-pack variant, which falls
	 * back to a login prompt.
	 */
	private boolean mIsWelcomePack;
	/**
	 * Counts normal paragraphs plus the ad blocks inserted by createParagraph, and is compared
	 * with the configured ad positions before each paragraph; build resets it to zero. Example
	 * with first position 2: paragraphs one and two raise it to 2, so on the third paragraph the
	 * first ad is added ahead of it, and the ad and the paragraph then raise it to 4.
	 */
	int mParagraphsCounter = 0;
	/**
	 * Counts normal paragraphs only and is never reset. It keeps growing across build calls on the
	 * same instance, including nested builds that go through createParagraph, and it drives the
	 * cross-link placeholders in build.
	 */
	int mRealParagraphsCounter = 0;
	/**
	 * Host substrings that stay in the web view even when the host otherwise matches the site, so
	 * handleClickUrl never opens them as a single article.
	 */
	private static final String[] DIRECT_OPEN_WEBVIEW = {"etudiant.daily-news.example", "scope.daily-news.example"};
	/**
	 * Star view ids in display order. proceedWithHotel selects star i when the rating is greater
	 * than i, so a rating of 3 selects the first three stars.
	 */
	private static final int[] HOTEL_STARS = {R.id.hotel_star_1, R.id.hotel_star_2, R.id.hotel_star_3, R.id.hotel_star_4, R.id.hotel_star_5};

	/**
	 * Keeps the article and its ad and diaporama ids for the instance build methods; nothing is
	 * built here. mIsWelcomePack stays false for a null article or for one that is not from the
	 * welcome pack.
	 */
	public ArticleBodyBuilder(Article article, int articleFrom, final String blockPageId, final String blockPage2Id,
                              final String blockpage3Id, final String diaporamaId, ArticleFragment articleFragment,
                              SummaryHost summaryHost)
	{
		super();
		mArticle = article;
		mArticleFrom = articleFrom;
		mBlockPageId = blockPageId;
		mBlockPage2Id = blockPage2Id;
		mBlockPage3Id = blockpage3Id;
		mDiaporamaId = diaporamaId;
		mArticleFragment = articleFragment;
		mSummaryHost = summaryHost;
		if (article != null && article.isFromWelcomePack())
		{
			mIsWelcomePack = true;
		}
	}

	/**
	 * Parses unformattedText as HTML and swaps every URLSpan for a ClickableSpan over the same
	 * range with the same flags. A tap then goes to handleClickUrl instead of the URLSpan default
	 * of firing a view intent. The returned text needs LinkMovementMethod on its TextView for taps
	 * to arrive, and every caller in this file sets it. Links take the underline flag from
	 * ArticleDetailsCommons, and the main color inside a diaporama or when CHANGE_LINKS_COLOR is
	 * on; otherwise updateDrawState leaves the paint color as it is.
	 */
	public static Spannable applyStyleForLinks(final Context context, String unformattedText, final boolean isInDiaporama)
	{
		final Spannable formattedText = (Spannable) Html.fromHtml(unformattedText);
		// getSpans returns an array, so removing spans while iterating over it does not disturb
		// the loop.
		for (final URLSpan urlSpan : formattedText.getSpans(0, formattedText.length(), URLSpan.class))
		{
			final ClickableSpan clickableSpan = new ClickableSpan()
			{
				@Override
				public void onClick(View view)
				{
					ArticleBodyBuilder.handleClickUrl(view, urlSpan.getURL());
				}

				@Override
				public void updateDrawState(TextPaint ds)
				{
					ds.setUnderlineText(ArticleDetailsCommons.LINKS_UNDERLINED);
					if (isInDiaporama || ArticleDetailsCommons.CHANGE_LINKS_COLOR)
					{
						ds.setColor(UtilsBase.getColor(context.getResources(), R.color.main_color));
					}
				}
			};
			// The start, end and flags are read from the URLSpan before it is removed; once it is
			// removed its positions read as -1.
			formattedText.setSpan(clickableSpan, formattedText.getSpanStart(urlSpan), formattedText.getSpanEnd(urlSpan), formattedText.getSpanFlags(urlSpan));
			formattedText.removeSpan(urlSpan);
		}
		return formattedText;
	}

	/**
	 * Static variant that renders body items without an article: no paywall, ads, counters,
	 * cross-links or summary. Each item type maps to one factory. Video, link and file factories
	 * get a null article, so link and file stats carry no article title and images open the
	 * URL-based viewer. isInDiaporama switches several factories to dark colors. A null item list
	 * or container leaves the container untouched.
	 */
	public static void buildViewFromItems(final ViewGroup viewContainer, List<BodyItem> items, final Fragment parent, final String articleId, final boolean isPartner, final String diaporamaId, final boolean isInDiaporama)
	{
		if (items != null && viewContainer != null)
		{
			// Existing web views in the container are passed to UtilsBase.handleWebviewLifecycle
			// before removeAllViews detaches them.
			UtilsBase.handleWebviewLifecycle(viewContainer, 3);
			viewContainer.removeAllViews();
			for (BodyItem item : items)
			{
				View convertView = null;
				switch (item.getType())
				{
					case PARAGRAPH:
					case PARAGRAPH_WITH_PAYWALL:
					case HEADING:
						// The item level picks header or paragraph. Text is not selectable here,
						// unlike in createParagraph.
						convertView = createSimplifiedParagraph(viewContainer, item, item.getLevel(), false, isInDiaporama);
						break;
					case QUOTE:
						convertView = createExergue(viewContainer, item, false, isInDiaporama);
						break;
					case YOUTUBE:
					case VIDEO_FENBELIX:
					case DAILYMOTION:
						convertView = ArticleBodyBuilder.createVideo(viewContainer, item, null);
						break;
					case PHOTO:
					case SLIDE_SHOW:
						// Passing the parent fragment lets a slideshow start flipping only if that
						// fragment is resumed. The null article and diaporama id make taps open
						// the URL-based viewer.
						convertView = ArticleBodyBuilder.createImageDiaporama(viewContainer, item, parent, null, null, isInDiaporama);
						break;
					case OPTA:
					case FREE_HTML:
					case TWEET:
					case IDALGO:
					case TABLE:
					case FACEBOOK:
					case INSTAGRAM:
						// Only tweet, Facebook and Instagram embeds are flagged as social, and
						// that flag is what allows dark rendering for them.
						convertView = createWebView(viewContainer, item, item.getType() == BodyItemType.TWEET || item.getType() == BodyItemType.FACEBOOK || item.getType() == BodyItemType.INSTAGRAM, isInDiaporama);
						break;
					case LINK:
						convertView = ArticleBodyBuilder.createLink(viewContainer, item, null);
						break;
					case LIST:
						convertView = ArticleBodyBuilder.createList(viewContainer, item, isInDiaporama);
						break;
					case DIVIDER:
						convertView = ArticleBodyBuilder.createDivider(viewContainer, isInDiaporama);
						break;
					case FRAME:
						convertView = ArticleBodyBuilder.createEnc(viewContainer, item, isInDiaporama);
						break;
					case VIDEO_WEBVIEW:
						convertView = ArticleBodyBuilder.createWebViewUrl(viewContainer, item);
						break;
					case TV_AUDIENCE:
						convertView = ArticleBodyBuilder.createATV(viewContainer, item);
						break;
					case QUIZ:
						convertView = ArticleBodyBuilder.createQuz(viewContainer, item);
						break;
					case CTALINK:
					case CTADEEPLINK:
						convertView = ArticleBodyBuilder.createCtaLink(viewContainer, item, isInDiaporama);
						break;
					case FILE:
						convertView = ArticleBodyBuilder.proceedWithFile(viewContainer, item, null);
						break;
					case PRODUCT_BLOCK:
						convertView = ArticleBodyBuilder.createProductBlock(viewContainer, item, articleId, isPartner);
						break;
					case PERSON_DATA_TABLE:
						convertView = ArticleBodyBuilder.createPersonalDataTable(viewContainer, item);
						break;
					// Any other type adds nothing.
					default:
						break;
				}
				// A factory can return null on failure or missing data. addView throws
				// IllegalStateException for a view that already has a parent, so both cases are
				// skipped.
				if (convertView != null && convertView.getParent() == null)
				{
					viewContainer.addView(convertView);
				}
			}
		}
	}

	/**
	 * Builds the TV audience block: a title and one row per broadcast audience, with channel logo,
	 * program, percentage, viewer count and a progress bar. A null audience list or any other
	 * failure is reported and the method returns null.
	 */
	private static View createATV(final ViewGroup viewContainer, final BodyItem item)
	{
		try
		{

			LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View atv = inflater.inflate(R.layout.view_article_tvmag_media, viewContainer, false);

			((TextView) atv.findViewById(R.id.artcile_tvmag_title)).setText(item.getTitle());

			ViewGroup itemsContainer = (ViewGroup) atv.findViewById(R.id.artcile_tvmag_items);
			for (int i = 0; i < item.getBroadcastAudiences().size(); i++)
			{
				final BroadcastAudience tv = item.getBroadcastAudiences().get(i);
				// Inflated with no root, so the row's top-level layout attributes are dropped and
				// itemsContainer gives it default layout params when it is added.
				View convertView = inflater.inflate(R.layout.view_article_tvmag_item, null);
				UtilsBase.setImage(((ImageView) convertView.findViewById(R.id.article_tvmag_logo)), UtilsBase.buildImageUrl(tv.getChannelLogoUrl(), viewContainer.getContext().getResources().getDimensionPixelSize(R.dimen.article_tvmag_logo_size), 0, false, true), false);
				((TextView) convertView.findViewById(R.id.article_tvmag_program)).setText(tv.getProgramName());
				((TextView) convertView.findViewById(R.id.article_tvmag_percentages)).setText(String.format("%s", tv.getPercentage()) + "%");
				((TextView) convertView.findViewById(R.id.article_tvmag_watchers)).setText(viewContainer.getContext().getString(R.string.new_article_tvmag_watchers, String.format(new Locale("pt", "BR"), "%,d", tv.getViewers())));
				((ProgressBar) convertView.findViewById(R.id.article_tvmag_progressbar)).setMax(1000);
				((ProgressBar) convertView.findViewById(R.id.article_tvmag_progressbar)).setProgress((int) (tv.getPercentage() * 10));
				itemsContainer.addView(convertView);
			}
			return atv;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Appends one combined ad container to viewContainer right away and starts loading the ad into
	 * it through AdsManager. If loading fails, a subscription backfill is shown when the layout
	 * has a premium panel and the reader is not on premium ads; otherwise the whole block is
	 * hidden so no blank gap is left. Preconditions: article is non-null, and viewContainer's
	 * layout params are MarginLayoutParams whenever the narrow-screen branch runs.
	 */
	public static void createAdsBlock(final ViewGroup viewContainer, final String blockId, int adSize, final Article article, final ArticleFragment articleFragment, int adSlot)
	{
		LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// adSize 1 picks the small layout and any other value the big one. Every call in this file
		// passes 2.
		View adsContainerView = inflater.inflate(adSize == 1 ? R.layout.view_combined_ads_small : R.layout.view_combined_ads_big, null);

		// The usable width is the screen width minus the big margin on both sides, for example
		// 1080 px minus 2 × 48 px = 984 px.
		int fullAdSize = UtilsBase.getScreenWidth(viewContainer.getContext()) - viewContainer.getContext().getResources().getDimensionPixelSize(R.dimen.big_activity_margin) * 2;
		// When that width in dp is narrower than the banner width from AdsUtils, the ad takes the
		// full screen width and the container's right margin is dropped to make room.
		if (UtilsBase.dpFromPx(viewContainer.getContext(), fullAdSize) < AdsUtils.getBannerSize().getWidth())
		{
			fullAdSize = UtilsBase.getScreenWidth(viewContainer.getContext());
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewContainer.getLayoutParams();
			// Use the full screen width: drop the right margin of the container
			params.rightMargin = 0;
		}

		if (adsContainerView.findViewById(R.id.premium_info) != null)
		{
			adsContainerView.findViewById(R.id.premium_info).setVisibility(View.GONE);
			// The premium panel is drawn for a 300 dp wide box (320 dp for small ads on tablets)
			// and scaled to fill the ad width. Example at density 3: 300 dp is 900 px, so a 984 px
			// width gives a factor of about 1.093 on both axes.
			float containerSize = CommonsBase.sIsTabletVersion && adSize == 1 ? 320 : 300;
			float factor = (float) fullAdSize / UtilsBase.dpToPx(viewContainer.getContext(), containerSize);
			adsContainerView.findViewById(R.id.premium_info).setScaleX(factor);
			adsContainerView.findViewById(R.id.premium_info).setScaleY(factor);
		}

		// Without a fragment the ad loads with a null activity and no lifecycle handler.
		FragmentActivity activity = null;
        LifecycleAdHandler lifecycleAdHandler = null;
        
		if (articleFragment != null)
		{
            lifecycleAdHandler = articleFragment.getNativeAdHandler();
			activity = articleFragment.getActivity();
		}
		
		AdsManager.initializeAndLoadAd(activity, adsContainerView, blockId, adSize, article, article.getUrl(), new BannerHostListener()
        {
            @Override
            public void adFailed()
            {
                if (adsContainerView.findViewById(R.id.premium_info) != null && !AdsUtils.isPremiumAds())
                {
                    adsContainerView.findViewById(R.id.premium_info).setVisibility(View.VISIBLE);
                    adsContainerView.findViewById(R.id.combined_ads_banner).setVisibility(View.VISIBLE);
                    // Clears three stored subscribe-article preference keys, then asks the
                    // application to open activity code 15 with location 5 and this article's
                    // title and URL. Does nothing unless an activity is attached and its
                    // application implements LeFenbelixApplicationInterface.
                    final View.OnClickListener onClickSubscribe = v ->
                    {
                        if (articleFragment != null && articleFragment.getActivity() != null
                                && articleFragment.getActivity().getApplication() instanceof LeFenbelixApplicationInterface)
                        {
                            articleFragment.getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                                    .remove("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title")
                                    .remove("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image")
                                    .remove("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url").apply();

                            Map<String, Object> params = new HashMap<>();
                            params.put("location", 5);
                            params.put("article_title", article.getTitle());
                            params.put("url", article.getUrl());
                            ((LeFenbelixApplicationInterface) articleFragment.getActivity().getApplication()).openActivity(articleFragment.getActivity(), 15, params);
                        }
                    };
                    // Only one backfill variant is visible at a time, and only that variant's
                    // clickable gets the subscribe listener.
                    if (UtilsBase.isHalfSubscriptionOfferEnable())
                    {
                        adsContainerView.findViewById(R.id.premium_backfill_standard).setVisibility(View.GONE);
                        adsContainerView.findViewById(R.id.premium_backfill_half_price).setVisibility(View.VISIBLE);
                        adsContainerView.findViewById(R.id.premium_backfill_clickable_half_price).setOnClickListener(onClickSubscribe);
                    }
                    else
                    {
                        adsContainerView.findViewById(R.id.premium_backfill_standard).setVisibility(View.VISIBLE);
                        adsContainerView.findViewById(R.id.premium_backfill_half_price).setVisibility(View.GONE);
                        adsContainerView.findViewById(R.id.premium_backfill_clickable).setOnClickListener(onClickSubscribe);
                    }
                }
                else
                {
                    adsContainerView.setVisibility(View.GONE);
                }
            }

            @Override
            public Map<String, String> getOnePlusXAudience()
            {
                if (articleFragment != null)
                {
                    return articleFragment.getOnePlusXAudience();
                }
                return null;
            }
        }, lifecycleAdHandler, null, adSlot, 1);
		// Added before any ad arrives. adFailed later only changes visibility inside this view.
		viewContainer.addView(adsContainerView);
	}

	/**
	 * Needs a link with both a URL and a title, otherwise returns null. The button shows the link
	 * title, dark-styled inside a diaporama. A tap sends the URL either to an in-app screen or to
	 * the system.
	 */
	private static View createCtaLink(final View viewContainer, final BodyItem item, final boolean isInDiaporama)
	{
		try
		{
			if (item != null && item.getLink() != null && !TextUtils.isEmpty(item.getLink().getUrl()) && !TextUtils.isEmpty(item.getLink().getTitle()))
			{
				LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View ctaLink = inflater.inflate(R.layout.view_article_ctalink, null);
				if (isInDiaporama && ctaLink.findViewById(R.id.cta_button_layout) != null)
				{
					ctaLink.findViewById(R.id.cta_button_layout).setBackgroundResource(R.drawable.article_cta_link_button_dark);
					((TextView) ctaLink.findViewById(R.id.cta_button)).setTextColor(UtilsBase.getColor(ctaLink.getResources(), R.color.article_cta_text_dark));
				}
				((TextView) ctaLink.findViewById(R.id.cta_button)).setText(item.getLink().getTitle());
				ctaLink.findViewById(R.id.cta_button).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Taps do nothing when the application does not implement
						// LeFenbelixApplicationInterface, and that includes the ACTION_VIEW path
						// below.
						if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
						{
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("url", item.getLink().getUrl());
							params.put("type", "externalLink");
							// Only a CTALINK item with an http or https URL that does not end in
							// .pdf stays in the app: activity code 17 when the link has a domain,
							// code 3 otherwise. CTADEEPLINK items, PDF URLs and other schemes go
							// out as an ACTION_VIEW intent. For example, a CTALINK whose URL ends
							// in .pdf is handed to whichever app resolves it.
							if (item.getLink().getUrl().startsWith("http") && !item.getLink().getUrl().endsWith(".pdf") && item.getType() == BodyItemType.CTALINK)
							{
								if (!TextUtils.isEmpty(item.getLink().getDomain()))
								{
									((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 17, params);
								}
								else
								{
									((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 3, params);
								}
							}
							else
							{
								try
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(item.getLink().getUrl()));
									// FLAG_ACTIVITY_NEW_TASK is required because the intent is
									// started from the application context rather than from an
									// activity; without the flag, startActivity throws.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									viewContainer.getContext().getApplicationContext().startActivity(intent);
								}
								catch (Exception e)
								{
									if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
									{
										((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
									}
								}
							}
						}
					}
				});
				return ctaLink;
			}
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Inflates the separator line, darkened inside a diaporama. Returns null only if inflation
	 * fails.
	 */
	private static View createDivider(final View viewContainer, final boolean isInDiaporama)
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View divider = inflater.inflate(R.layout.view_new_article_divider, null);
			if (isInDiaporama && divider.findViewById(R.id.article_divider) != null)
			{
				divider.findViewById(R.id.article_divider).setBackgroundColor(UtilsBase.getColor(divider.getResources(), R.color.article_separator_color_dark));
			}
			return divider;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Framed text block. The title is rendered from HTML without clickable links, while the legend
	 * goes through applyStyleForLinks with LinkMovementMethod so its links can be tapped. Inside a
	 * diaporama the corner images and both text colors switch to dark variants, though the
	 * legend's link color is still chosen with isInDiaporama false.
	 */
	private static View createEnc(final View viewContainer, final BodyItem item, final boolean isInDiaporama)
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View encBlock = inflater.inflate(R.layout.view_new_article_enc, null);
			if (isInDiaporama)
			{
				if (encBlock.findViewById(R.id.enc_top_left) != null)
				{
					((ImageView)encBlock.findViewById(R.id.enc_top_left)).setImageResource(R.drawable.enc_top_left_dark);
				}
				if (encBlock.findViewById(R.id.enc_bottom_right) != null)
				{
					((ImageView)encBlock.findViewById(R.id.enc_bottom_right)).setImageResource(R.drawable.enc_bottom_right_dark);
				}
				((TextView)encBlock.findViewById(R.id.enc_title)).setTextColor(UtilsBase.getColor(encBlock.getResources(), R.color.article_enc_title_dark));
				((TextView)encBlock.findViewById(R.id.enc_legend)).setTextColor(UtilsBase.getColor(encBlock.getResources(), R.color.article_text_dark));
			}
			((TextView) encBlock.findViewById(R.id.enc_title)).setText(Html.fromHtml(item.getTitle()));
			((TextView) encBlock.findViewById(R.id.enc_legend)).setText(applyStyleForLinks(viewContainer.getContext(), item.getText(), false));
			((TextView) encBlock.findViewById(R.id.enc_legend)).setLinksClickable(true);
			((TextView) encBlock.findViewById(R.id.enc_legend)).setMovementMethod(LinkMovementMethod.getInstance());
			return encBlock;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Builds a quote block. The layout depends on two things: whether the article is a magazine
	 * (honoured only while SPECIAL_MADAME_CHANGES is off) and whether a credit is present, which
	 * gives four possible layouts. Text sizes follow the user's font index times the quote
	 * multipliers. The magazine layout also fades its quote mark as the page scrolls.
	 */
	private static View createExergue(final ViewGroup viewContainer, BodyItem item, boolean isMagazine, boolean isInDiaporama)
	{
		try
		{
			int layoutId;
			if (isMagazine && !ArticleCommons.SPECIAL_MADAME_CHANGES)
			{

				layoutId = !TextUtils.isEmpty(item.getCredit()) ? R.layout.view_article_exergue_magazine : R.layout.view_article_exergue_no_author_magazine;
			}
			else
			{
				layoutId = !TextUtils.isEmpty(item.getCredit()) ? R.layout.view_article_exergue : R.layout.view_article_exergue_no_author;
			}
			View exergue = LayoutInflater.from(viewContainer.getContext()).inflate(layoutId, viewContainer, false);
			if (isInDiaporama)
			{
				if (exergue.findViewById(R.id.article_quote_mark) != null)
				{
					((ImageView)exergue.findViewById(R.id.article_quote_mark)).setImageResource(R.drawable.article_quote_mark_dark);
				}
				((TextView)exergue.findViewById(R.id.legend)).setTextColor(UtilsBase.getColor(viewContainer.getResources(), R.color.article_title_dark));
				if (exergue.findViewById(R.id.author) != null)
				{
					((TextView)exergue.findViewById(R.id.author)).setTextColor(UtilsBase.getColor(viewContainer.getResources(), R.color.article_exergue_author_dark));
				}
			}
			TextView legendTextView = (TextView) exergue.findViewById(R.id.legend);

			// The font size comes from the user's size index: column 0 of FONT_SIZES times the
			// multiplier.
			int textIndex = UtilsBase.getFontSizeIndex(viewContainer.getContext());
			legendTextView.setTextSize(CommonsBase.FONT_SIZES[textIndex][0] * ArticleDetailsCommons.TEXT_QUOTE_LEGEND_MULTIPLIER);
			legendTextView.setLineSpacing(UtilsBase.getLineSpacing(textIndex, viewContainer.getResources()), 1.0f);

			// The text is trimmed, parsed as HTML and then flattened with toString. The quote
			// therefore shows plain text, and any links in it are not clickable.
			legendTextView.setText(Html.fromHtml(item.getText().trim()).toString());

			if (!TextUtils.isEmpty(item.getCredit()))
			{
				TextView authorTextView = (TextView) exergue.findViewById(R.id.author);

				authorTextView.setTextSize(CommonsBase.FONT_SIZES[textIndex][0] * ArticleDetailsCommons.TEXT_QUOTE_AUTHOR_MULTIPLIER);
				authorTextView.setLineSpacing(UtilsBase.getLineSpacing(textIndex, viewContainer.getResources()) * ArticleDetailsCommons.TEXT_QUOTE_AUTHOR_MULTIPLIER, 1.0f);

				String author = item.getCredit();
				if (ArticleDetailsCommons.ARTICLE_DETAILS_IS_AUTHOR_OF_QUOTE_UPPERCASE)
				{
					// Upper-casing uses the default locale.
					author = author.toUpperCase();
				}

				authorTextView.setText(Html.fromHtml(author));
			}

			// Opacity runs from 0.1 outside the middle two thirds up to 1 near the centre.
			// middlePosition and screenMiddlePosition both add the view height, so the scale S
			// covers the view's top moving from -height to the screen bottom. Example: screen 1800
			// px and height 200 px give S = 2000 and offset = 333. With the top at 700 px, middle
			// = 900 < 1000, which gives 0.1 + (900 - 333) / 666.7 ≈ 0.95.
			if (isMagazine && !ArticleCommons.SPECIAL_MADAME_CHANGES && exergue.findViewById(R.id.article_quote_mark_magazine_layout) != null)
			{
				// Fades the quote mark in and out depending on the position of the quote on screen
				exergue.getViewTreeObserver().addOnScrollChangedListener(() -> {
					int[] location = new int[2];
					exergue.getLocationOnScreen(location);
					int height = exergue.getHeight();
					int screenHeight = UtilsBase.getScreenHeight(exergue.getContext());
					int middlePosition = location[1] + height;
					int screenMiddlePosition = screenHeight + height;
					float finalOpacity = 0.1f;
					if (middlePosition < screenMiddlePosition / 6 || middlePosition > screenMiddlePosition * 5 / 6)
					{
						// No increase
					}
					else
					{
						// offset is the integer S / 6 stored as a float.
						float offset = screenMiddlePosition / 6;
						if (middlePosition < screenMiddlePosition / 2)
						{
							// Motion from 1/6 to 1/2
							finalOpacity += (middlePosition - offset) / (screenMiddlePosition / 3f);
						}
						else
						{
							// Motion from 1/2 to 5/6
							finalOpacity += (screenMiddlePosition - middlePosition - offset) / (screenMiddlePosition / 3f);
						}
					}
					// At the exact centre the rise reaches 1.1, so the value is capped at 1.
					finalOpacity = finalOpacity > 1.0f ? 1.0f : finalOpacity;
					exergue.findViewById(R.id.article_quote_mark_magazine_layout).setAlpha(finalOpacity);
				});
			}

			return exergue;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Builds a slideshow for SLIDE_SHOW items and a single image for any other type (callers pass
	 * PHOTO), with an optional caption and credit strip. A tap opens the article diaporama when an
	 * article is given; otherwise it opens a viewer fed with the item's own URLs.
	 */
	private static View createImageDiaporama(final ViewGroup viewContainer, final BodyItem item, final Fragment parent, final Article article, final String diaporamaId, boolean isInDiaporama)
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View diaporama;
			if (item.getType() == BodyItemType.SLIDE_SHOW)
			{
				diaporama = inflater.inflate(R.layout.view_article_diaporama, viewContainer, false);
				final ViewFlipper imageFlipper = (ViewFlipper) diaporama.findViewById(R.id.image_flipper);
				UtilsBase.initialSetupOfFlipper(imageFlipper);

				// The image width is the container's measured width once it has been measured,
				// else the screen width. The height is width / 1.28, so 1080 px gives 843 px.
				int imageWidth = UtilsBase.getScreenWidth(viewContainer.getContext());
				if (viewContainer.getMeasuredWidth() > 0)
				{
					imageWidth = viewContainer.getMeasuredWidth();
				}

				// The flipper tag marks single-slide shows: null for several slides, a timestamp
				// for one. Only a null tag lets startFlipping run below, so a single slide never
				// flips.
				if (item.getSlides().size() > 1)
				{
					imageFlipper.setTag(null);
				}
				else
				{
					imageFlipper.setTag(System.currentTimeMillis());
				}
				// Slides beyond the number of image views in DIAPORAMA_FLIPPER_IMAGE_IDS are not
				// shown in the flipper, although the URL viewer below still receives all of them.
				for (int i = 0; i < CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS.length && i < item.getSlides().size(); i++)
				{
					final ImageView imageView = (ImageView) diaporama.findViewById(CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS[i]);
					imageView.setVisibility(View.VISIBLE);
					String url = UtilsBase.buildImageUrl(item.getSlides().get(i).getImage().getUrl(), imageWidth, (int) (imageWidth / 1.28f), true, false);
					imageView.setTag(url);
					UtilsBase.setImage(imageView, url, true);
				}

				// Flipping starts only if the parent fragment is resumed at build time.
				if (parent != null && parent.isResumed() && imageFlipper.getTag() == null)
				{
					imageFlipper.startFlipping();
				}
				// The slide the flipper is displaying picks the image to open first. Without an
				// article, three parallel arrays of URLs, credits and captions are built from
				// every slide.
				diaporama.findViewById(R.id.image_clickable).setOnClickListener(v -> {

					if (article != null)
					{
						MediaActivityHelper.openDiaporamaActivity(viewContainer.getContext(), article.getId(), item.getSlides().get(imageFlipper.getDisplayedChild()).getImage().getUrl(), diaporamaId, false);
					}
					else
					{
						String[] imagesUrls = new String[item.getSlides().size()];
						String[] creditsUrls = new String[item.getSlides().size()];
						String[] captionsUrls = new String[item.getSlides().size()];

						for (int i = 0; i < item.getSlides().size(); i++)
						{
							imagesUrls[i] = item.getSlides().get(i).getImage().getUrl();
							creditsUrls[i] = item.getSlides().get(i).getCredit();
							captionsUrls[i] = item.getSlides().get(i).getCaption();
						}

						MediaActivityHelper.openDiaporamaUrlsActivity(viewContainer.getContext(), item.getSlides().get(imageFlipper.getDisplayedChild()).getImage().getUrl(), imagesUrls, creditsUrls, captionsUrls);
					}
				});
			}
			else
			{
				diaporama = inflater.inflate(R.layout.view_new_article_image, viewContainer, false);
				ViewGroup imageContainer = (ViewGroup) diaporama.findViewById(R.id.image_layout);
				// An unmeasured container reports 0, which makes the image fall back to the screen
				// width.
				handleImageViewInDiaporamaAndImage(imageContainer, item, viewContainer.getMeasuredWidth(), article, diaporamaId);
			}

			if (isInDiaporama)
			{
				((TextView)diaporama.findViewById(R.id.legend)).setTextColor(UtilsBase.getColor(diaporama.getResources(), R.color.article_text_dark));
				((TextView)diaporama.findViewById(R.id.credits)).setTextColor(UtilsBase.getColor(diaporama.getResources(), R.color.article_credits_dark));
			}
			// The strip shows when either the caption or the credit is non-blank after trimming.
			// Each blank part is hidden on its own, and the whole strip is hidden when both are
			// blank.
			if ((item.getCaption() != null && !TextUtils.isEmpty(item.getCaption().trim())) || (item.getCredit() != null && !TextUtils.isEmpty(item.getCredit().trim())))
			{
				diaporama.findViewById(R.id.legend_layout).setVisibility(View.VISIBLE);
				if (item.getCaption() != null && !TextUtils.isEmpty(item.getCaption().trim()))
				{
					((TextView) diaporama.findViewById(R.id.legend)).setLinksClickable(true);
					((TextView) diaporama.findViewById(R.id.legend)).setText(applyStyleForLinks(viewContainer.getContext(), item.getCaption().trim(), false));
					((TextView) diaporama.findViewById(R.id.legend)).setMovementMethod(LinkMovementMethod.getInstance());
				}
				else
				{
					((TextView) diaporama.findViewById(R.id.legend)).setVisibility(View.GONE);
				}

				if (item.getCredit() != null && !TextUtils.isEmpty(item.getCredit().trim()))
				{
					((TextView) diaporama.findViewById(R.id.credits)).setText(viewContainer.getContext().getString(R.string.diaporama_author, item.getCredit().trim()));
				}
				else
				{
					((TextView) diaporama.findViewById(R.id.credits)).setVisibility(View.GONE);
				}
			}
			else
			{
				diaporama.findViewById(R.id.legend_layout).setVisibility(View.GONE);
			}
			return diaporama;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Builds a link line in one of three styles. Magazine articles, while SPECIAL_MADAME_CHANGES
	 * is off, show only the HTML text. With SPECIAL_MADAME_CHANGES on, the text reads "title •
	 * text". Otherwise it is an arrow followed by "title : text". If the text or URL is empty the
	 * inflated view is still returned, with no text and no click listener, so an empty row gets
	 * added. Taps log stat 90015 and then go through handleClickUrl.
	 */
	private static View createLink(final ViewGroup viewContainer, final BodyItem item, Article article)
	{
		if (article != null && article.isMagazine() && !ArticleCommons.SPECIAL_MADAME_CHANGES)
		{
			View convertView = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.view_magazine_link_item, viewContainer, false);
			if (!TextUtils.isEmpty(item.getText()) && !TextUtils.isEmpty(item.getUrl()))
			{
				((TextView) convertView.findViewById(R.id.text)).setText(Html.fromHtml(item.getText()));
				convertView.findViewById(R.id.text).setOnClickListener(v -> {
					Map<String, Object> parameters = new HashMap<>();
					if (article != null)
					{
						parameters.put("article_title", article.getShareTitle());
						parameters.put("graphql_id", article.getId());
					}
					parameters.put("value", Html.fromHtml(item.getText()).toString());
					StatsManager.handleStat(viewContainer.getContext(), 90015, parameters);
					ArticleBodyBuilder.handleClickUrl(v, item.getUrl());
				});
			}
			return convertView;
		}
		else
		{
			View convertView = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.view_link_item, viewContainer, false);
			if (!TextUtils.isEmpty(item.getText()) && !TextUtils.isEmpty(item.getUrl()))
			{
				SpannableStringBuilder text;
				if (ArticleCommons.SPECIAL_MADAME_CHANGES)
				{
					// The separator shows only for magazine articles or when
					// SPECIAL_CUISINE_CHANGES is on.
					if ((article != null && article.isMagazine()) || ArticleCommons.SPECIAL_CUISINE_CHANGES)
					{
						convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
					}
					int offset = 0;
					if (!TextUtils.isEmpty(item.getTitle()))
					{
						// " • " is three characters long. For the title "News" the text reads
						// "News • …": the font and size spans cover 0..7, the title color 0..4,
						// the dot color 4..7, and the text spans start at offset 7.
						text = new SpannableStringBuilder(item.getTitle() + " \u2022 " + item.getText());
						text.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(viewContainer.getContext(), ArticleDetailsCommons.ARTICLE_DETAILS_LINK_TITLE_FONT)), 0, item.getTitle().length() + 3, 0);
						text.setSpan(new AbsoluteSizeSpan(viewContainer.getResources().getDimensionPixelSize(R.dimen.article_link_title)), 0, item.getTitle().length() + 3, 0);
						text.setSpan(new ForegroundColorSpan(UtilsBase.getColor(viewContainer.getResources(), R.color.article_link_title)), 0, item.getTitle().length(), 0);
						text.setSpan(new ForegroundColorSpan(UtilsBase.getColor(viewContainer.getResources(), R.color.article_link_dot)), item.getTitle().length(), item.getTitle().length() + 3, 0);
						offset += item.getTitle().length() + 3;
					}
					else
					{
						text = new SpannableStringBuilder(item.getText());
					}

					text.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(viewContainer.getContext(), ArticleDetailsCommons.ARTICLE_DETAILS_LINK_TEXT_FONT)), offset, item.getText().length() + offset, 0);
					text.setSpan(new AbsoluteSizeSpan(viewContainer.getResources().getDimensionPixelSize(R.dimen.article_link_text)), offset, item.getText().length() + offset, 0);
					text.setSpan(new ForegroundColorSpan(UtilsBase.getColor(viewContainer.getResources(), R.color.article_link_text)), offset, item.getText().length() + offset, 0);
				}
				else
				{
					// Two leading spaces leave room for the arrow: the ImageSpan below replaces
					// character 0, and character 1 stays a space. With the title "News" the string
					// is "  News : …": title spans cover 2..6, " : " gets no span, and text spans
					// start at 2 + 4 + 3 = 9.
					int offset = 2;
					if (!TextUtils.isEmpty(item.getTitle()))
					{
						text = new SpannableStringBuilder("  " + item.getTitle() + " : " + item.getText());
						text.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(viewContainer.getContext(), R.font.sourcesanspro_semibold)), offset, item.getTitle().length() + offset, 0);
						text.setSpan(new AbsoluteSizeSpan(viewContainer.getResources().getDimensionPixelSize(R.dimen.article_link_title)), offset, item.getTitle().length() + offset, 0);
						text.setSpan(new ForegroundColorSpan(UtilsBase.getColor(viewContainer.getResources(), R.color.article_link_title)), offset, item.getTitle().length() + offset, 0);
						offset += item.getTitle().length() + 3;
					}
					else
					{
						text = new SpannableStringBuilder("  " + item.getText());
					}
					text.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(viewContainer.getContext(), R.font.notoserif_bold)), offset, item.getText().length() + offset, 0);
					text.setSpan(new AbsoluteSizeSpan(viewContainer.getResources().getDimensionPixelSize(R.dimen.article_link_text)), offset, item.getText().length() + offset, 0);
					text.setSpan(new ForegroundColorSpan(UtilsBase.getColor(viewContainer.getResources(), R.color.article_link_text)), offset, item.getText().length() + offset, 0);
					// SPAN_INCLUSIVE_INCLUSIVE on 0..1 covers only the first space, which the
					// arrow drawable replaces.
					text.setSpan(new ImageSpan(viewContainer.getContext(), R.drawable.article_link_arrow), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}

				((TextView) convertView.findViewById(R.id.text)).setText(text, TextView.BufferType.SPANNABLE);
				convertView.findViewById(R.id.text).setOnClickListener(v -> {
					Map<String, Object> parameters = new HashMap<>();
					if (article != null)
					{
						parameters.put("article_title", article.getShareTitle());
						parameters.put("graphql_id", article.getId());
					}
					// The stat value is the link text with its HTML removed.
					parameters.put("value", Html.fromHtml(item.getText()).toString());
					StatsManager.handleStat(viewContainer.getContext(), 90015, parameters);
					handleClickUrl(v, item.getUrl());
				});
			}
			return convertView;
		}
	}

	/**
	 * Returns null for a null or empty list. Blank entries are skipped and do not use up a number,
	 * because a only grows for lines that are shown: the ordered list ["a", " ", "b"] shows "1. a"
	 * and "2. b". Ordered lists hide the bullet oval, unordered ones hide the number, and each
	 * line's links can be tapped.
	 */
	private static View createList(final ViewGroup viewContainer, final BodyItem item, boolean isInDiaporama)
	{
		if (item.getList() != null && item.getList().size() > 0)
		{

			try
			{
				LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View convertView = inflater.inflate(R.layout.view_new_article_list, viewContainer, false);
				ViewGroup mainLayout = (ViewGroup) convertView.findViewById(R.id.list_layout);
				boolean isOrdered = item.isListOrdered();

				int textIndex = UtilsBase.getFontSizeIndex(viewContainer.getContext());
				int a = 1;
				for (String text : item.getList())
				{
					if (!TextUtils.isEmpty(text.trim()))
					{
						View singleLine = inflater.inflate(R.layout.view_single_list, null);

						if (isInDiaporama)
						{
							singleLine.findViewById(R.id.oval).setBackgroundResource(R.drawable.oval_en_bref_dark);
							((TextView) singleLine.findViewById(R.id.number)).setTextColor(UtilsBase.getColor(convertView.getResources(), R.color.article_text_dark));
							((TextView) singleLine.findViewById(R.id.text)).setTextColor(UtilsBase.getColor(convertView.getResources(), R.color.article_text_dark));
						}

						((TextView) singleLine.findViewById(R.id.text)).setText(applyStyleForLinks(viewContainer.getContext(), text.trim(), false));
						((TextView) singleLine.findViewById(R.id.text)).setLinksClickable(true);
						((TextView) singleLine.findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());
						((TextView) singleLine.findViewById(R.id.text)).setTextSize(CommonsBase.FONT_SIZES[textIndex][0]);
						((TextView) singleLine.findViewById(R.id.text)).setLineSpacing(UtilsBase.getLineSpacing(textIndex, viewContainer.getResources()), 1.0f);
						if (isOrdered)
						{
							singleLine.findViewById(R.id.oval).setVisibility(View.GONE);
							((TextView) singleLine.findViewById(R.id.number)).setText(a + ".");
						}
						else
						{
							singleLine.findViewById(R.id.number).setVisibility(View.GONE);
						}
						mainLayout.addView(singleLine);
						a++;
					}
				}
				return convertView;
			}
			catch (Exception e)
			{
				if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
				{
					((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when the item, the container or the details are missing. Rows follow
	 * PERSONAL_DATA_STRINGS order and include only keys present in the item, and the first row
	 * shown hides its separator. For example, details holding only "job" and "name" give the rows
	 * name then job, with no line above name.
	 */
	private static View createPersonalDataTable(final ViewGroup parentViewGroup, final BodyItem item)
	{
		try
		{
			if (item == null || parentViewGroup == null || item.getPersonalDetails() == null || item.getPersonalDetails().size() == 0)
			{
				return null;
			}

			LayoutInflater inflater = (LayoutInflater) parentViewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup convertView = (ViewGroup) inflater.inflate(R.layout.view_article_personal_data_main, parentViewGroup, false);

			int line = 0;

			for (String key : PERSONAL_DATA_STRINGS.keySet())
			{
				if (item.getPersonalDetails().containsKey(key))
				{
					View singleItemView = inflater.inflate(R.layout.view_article_personal_data_single_item, convertView, false);
					((TextView) singleItemView.findViewById(R.id.article_details_person_data_header)).setText(PERSONAL_DATA_STRINGS.get(key));
					((TextView) singleItemView.findViewById(R.id.article_details_person_data_info)).setText(item.getPersonalDetails().get(key));
					if (line == 0)
					{
						singleItemView.findViewById(R.id.article_details_person_data_separator).setVisibility(View.GONE);
					}
					line++;
					convertView.addView(singleItemView);
				}
			}
			return convertView;
		}
		catch (Exception e)
		{
			// Unlike the other factories, this one reports failures through
			// UtilsBase.handleException.
			UtilsBase.handleException(e);
		}
		return null;
	}

	/**
	 * Needs a title, an id and a URL. Returns an empty product block at once and fills it
	 * asynchronously: the id, URL and article id are serialized to JSON and sent with
	 * getProductByEan. ProductByEanCallback receives the block, item, partner flag, container,
	 * article id and inflater, so it can fill the block when the reply arrives. Tablets use their
	 * own layout.
	 */
	private static View createProductBlock(final View viewContainer, final BodyItem item, final String articleId, final boolean isPartner)
	{
		try
		{
			if (item != null && !TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getUrl()))
			{
				LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View productBlock = inflater.inflate(CommonsBase.sIsTabletVersion ? R.layout.view_article_product_block_tablet : R.layout.view_article_product_block, null);
				String eanJson = CommonsLowerBase.sGsonDisabledHtmlEncoding.toJson(new ProductEanVariables(item.getId(), item.getUrl(), articleId));
				GraphQLRestClient.getRestGraphQL().getProductByEan(eanJson).enqueue(new ProductByEanCallback(item, productBlock, isPartner, viewContainer, articleId, inflater));
				return productBlock;
			}
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Needs a URL. Returns a quiz button that opens the URL through activity code 3 with type
	 * externalLink, as handleClickUrl does for outside links.
	 */
	private static View createQuz(final View viewContainer, final BodyItem item)
	{
		try
		{
			if (item != null && !TextUtils.isEmpty(item.getUrl()))
			{
				LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View convertView = inflater.inflate(R.layout.view_new_article_quz, null);
				convertView.findViewById(R.id.quiz_button).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
						{
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("url", item.getUrl());
							params.put("type", "externalLink");
							((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 3, params);
						}
					}
				});
				return convertView;
			}
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Recipe advice paragraph as plain trimmed text, with HTML removed and links not clickable.
	 * Returns null for empty text or a null context.
	 */
	private View createRecipeAdviceParagraph(Context context, final String text)
	{
		if (!TextUtils.isEmpty(text) && context != null)
		{
			View convertView = LayoutInflater.from(context).inflate(R.layout.view_recipe_advice_single_paragraph, null);
			((TextView) convertView.findViewById(R.id.recipe_advice_text)).setText(Html.fromHtml(text).toString().trim());
			return convertView;
		}
		return null;
	}

	/**
	 * Same as the advice variant, but with the preparation-step layout.
	 */
	private View createRecipeStepParagraph(Context context, final String text)
	{
		if (!TextUtils.isEmpty(text) && context != null)
		{
			View convertView = LayoutInflater.from(context).inflate(R.layout.view_recipe_preparation_single_paragraph, null);
			((TextView) convertView.findViewById(R.id.recipe_preparation_text)).setText(Html.fromHtml(text).toString().trim());
			return convertView;
		}
		return null;

	}

	/**
	 * Builds a plain paragraph or header TextView with the user's font size and clickable links.
	 * type follows the level rules of the kind constants: 2 gives a header, and 101 gives the
	 * normal layout with the live-post reminder multiplier. The size is FONT_SIZES[index][0] ×
	 * coeff. Inside a diaporama the text color switches to the dark variant. Returns null on
	 * failure.
	 */
	private static TextView createSimplifiedParagraph(final ViewGroup viewContainer, final BodyItem item, final int type, final boolean selectable, final boolean isInDiaporama)
	{
		int paragraphType = NORMAL_TEXT;
		if (type >= 1 && type <= 3)
		{
			paragraphType = type == 3 ? SIMPLE_HEADER_TEXT : MAIN_HEADER_TEXT;
		}
		try
		{
			String text = item.getText();
			TextView paragraph = (TextView) LayoutInflater.from(viewContainer.getContext()).inflate(paragraphType != NORMAL_TEXT ? R.layout.view_article_header : R.layout.view_article_paragraph, viewContainer, false);

			if (isInDiaporama)
			{
				paragraph.setTextColor(UtilsBase.getColor(paragraph.getResources(), paragraphType != NORMAL_TEXT ? R.color.article_header_dark : R.color.article_text_dark));
			}

			paragraph.setTextIsSelectable(selectable);

			int textIndex = UtilsBase.getFontSizeIndex(viewContainer.getContext());
			float coeff = (paragraphType == NORMAL_TEXT) ? 1.0f : ArticleDetailsCommons.TEXT_HEADER_MULTIPLIER;
			if (type == LIVE_POST_REMINDER_TEXT)
			{
				coeff = ArticleDetailsCommons.TEXT_LIVE_POST_REMINDER_MULTIPLIER;
			}
			paragraph.setTextSize(CommonsBase.FONT_SIZES[textIndex][0] * coeff);
			paragraph.setLineSpacing(UtilsBase.getLineSpacing(textIndex, paragraph.getResources()), 1.0f);
			paragraph.setLinksClickable(true);
			paragraph.setText(applyStyleForLinks(viewContainer.getContext(), text, false), TextView.BufferType.SPANNABLE);
			paragraph.setMovementMethod(LinkMovementMethod.getInstance());
			return paragraph;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Picks a preview view for YOUTUBE, VIDEO_FENBELIX and DAILYMOTION items; any other type gives
	 * null. The article, which may be null, is passed on to setData.
	 */
	private static RelativeLayout createVideo(final View viewContainer, final BodyItem item, final Article article)
	{
		try
		{
			VideoPreView videoPreView = null;
			switch (item.getType())
			{
				case YOUTUBE:
					videoPreView = new YouTubePreView(viewContainer.getContext());
					break;
				case VIDEO_FENBELIX:
					videoPreView = new VideoFenbelixPreView(viewContainer.getContext());
					break;
				case DAILYMOTION:
					videoPreView = new DailyMotionPreView(viewContainer.getContext());
					break;
			}
			if (videoPreView != null)
			{
				videoPreView.setData(item, article);
			}
			return videoPreView;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Renders an embed from the item's source code in a JavaScript-enabled WebView, and returns
	 * null when the source code is empty. The source is wrapped in a zero-margin html body and
	 * then HTML-unescaped as a whole, so entity-encoded markup such as &lt;div&gt; becomes real
	 * markup before it loads.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static WebView createWebView(final View viewContainer, final BodyItem item, final boolean isSocialNetwork, boolean isInDiaporama)
	{
		if (item != null && !TextUtils.isEmpty(item.getSourceCode()))
		{
			try
			{
				// Tweets and OPTA or FREE_HTML snippets load against a fixed base URL, so their
				// relative URLs resolve against that origin. Other types load with a null base.
				String baseUrl = null;
				if (item.getType() == BodyItemType.TWEET)
				{
					baseUrl = "https://www.twitter.com";
				}
				else if (item.getType() == BodyItemType.OPTA || item.getType() == BodyItemType.FREE_HTML)
				{
					baseUrl = "https://www.daily-news.example";
				}
				WebView webView = new WebView(viewContainer.getContext());
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				// Web views get small vertical and normal horizontal margins through LinearLayout
				// params, which act as margins when the container is a LinearLayout.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.small_activity_margin);
				layoutParams.topMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.small_activity_margin);
				layoutParams.leftMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.activity_margin);
				layoutParams.rightMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.activity_margin);
				webView.setLayoutParams(layoutParams);
				// Tag marking the view as a web view
				webView.setTag("webview");

				// Dark rendering is allowed only for social embeds when UtilsBase.hasQ() is true,
				// and only in night mode or inside a diaporama. An error here is reported and the
				// web view still loads.
				if (isSocialNetwork && UtilsBase.hasQ() && (viewContainer.getResources().getBoolean(R.bool.is_night) || isInDiaporama))
				{
					try
					{
						WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
					}
					catch (Exception e)
					{
						if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
						{
							((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
						}
					}
				}

				String unescapedData = StringEscapeUtils.unescapeHtml4("<html><body style=\"margin:0px; padding:0px\">" + item.getSourceCode() + "</body></html>");
				webView.loadDataWithBaseURL(baseUrl, unescapedData, "text/html", "utf-8", null);
				return webView;
			}
			catch (Exception e)
			{
				if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
				{
					((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Loads the item URL directly in a JavaScript-enabled WebView with DOM storage, and returns
	 * null for an empty URL. Whenever the device WebView supports force dark, it follows the
	 * night-mode resource.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static WebView createWebViewUrl(final View viewContainer, final BodyItem item)
	{
		if (item != null && !TextUtils.isEmpty(item.getUrl()))
		{
			try
			{
				WebView webView = new WebView(viewContainer.getContext());
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.small_activity_margin);
				layoutParams.topMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.small_activity_margin);
				layoutParams.leftMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.activity_margin);
				layoutParams.rightMargin = viewContainer.getResources().getDimensionPixelSize(R.dimen.activity_margin);
				webView.setLayoutParams(layoutParams);
				// Tag marking the view as a web view
				webView.setTag("webview");

				if (WebViewFeature.isFeatureSupported("FORCE_DARK"))
				{
					WebSettingsCompat.setForceDark(webView.getSettings(), viewContainer.getResources().getBoolean(R.bool.is_night) ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
				}
				webView.loadUrl(item.getUrl());
				return webView;
			}
			catch (Exception e)
			{
				if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
				{
					((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Welcome-pack CTA. When CommonsBase.sUser is null the button shows the login label and a tap
	 * opens the login or subscription screen; otherwise it shows the link title. Each tap first
	 * logs stat 24005. For a user, two fixed deep-link strings open activity codes 18 and 19, both
	 * receiving the same params map that holds the stat location. Any other URL goes out as an
	 * ACTION_VIEW intent.
	 */
	private View createWelcomePackCtaLink(final View viewContainer, final BodyItem item)
	{
		try
		{
			if (item != null && item.getLink() != null && !TextUtils.isEmpty(item.getLink().getUrl()) && !TextUtils.isEmpty(item.getLink().getTitle()))
			{
				LayoutInflater inflater = (LayoutInflater) viewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View ctaLink = inflater.inflate(R.layout.view_article_ctalink_welcome_pack, null);
				if (CommonsBase.sUser == null)
				{
					((TextView) ctaLink.findViewById(R.id.cta_button)).setText(R.string.welcome_pack_login);
				}
				else
				{
					((TextView) ctaLink.findViewById(R.id.cta_button)).setText(item.getLink().getTitle());
				}
				ctaLink.findViewById(R.id.cta_button).setOnClickListener(v -> {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("location", "Mes Avantages");
                    StatsManager.handleStat(viewContainer.getContext(), 24005, params);
                    
                    // sUser is read again at tap time. A user who signs in between build and tap
                    // therefore gets the user path, even though the label still shows login.
                    if (CommonsBase.sUser == null)
					{
						BaseActivityHelper.openLoginCreateSubscriptionActivity(viewContainer.getContext(), 6, null);
					}
					else if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
					{
						try
						{
							if (item.getLink().getUrl().equals("android-app://fr.fentefen.lefigarov3/http/daily.example/newsletter"))
							{
								((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 18, params);
							}
							else if (item.getLink().getUrl().equals("dailynews://lejournal"))
							{
								((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 19, params);
							}
							else
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(item.getLink().getUrl()));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								viewContainer.getContext().getApplicationContext().startActivity(intent);
							}
						}
						catch (Exception e)
						{
							if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
							{
								((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
							}
						}
					}
				});
				return ctaLink;
			}
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Formats seconds as hours and minutes; any part below a whole minute is dropped. Examples:
	 * 5400 s = 90 min gives "1h30", 3600 gives "1h", 1500 gives "25min", and 59 gives "" (empty).
	 * The "min" suffix is added only under an hour.
	 */
	private String getRecipeTimeFormatted(int timeInSeconds)
	{
		long minutesOnly = TimeUnit.SECONDS.toMinutes(timeInSeconds);
		String result = minutesOnly >= 60 ? minutesOnly / 60 + "h" : "";
		long remainingMinutes = minutesOnly % 60;
		if (remainingMinutes != 0)
		{
			result += String.valueOf(remainingMinutes);
			if (minutesOnly < 60)
			{
				result += "min";
			}
		}
		return result;
	}

	/**
	 * Returns the trimmed selected text, or "" when the view is not focused. Start and end are
	 * ordered and clamped at 0 because a selection can run backwards or report -1. For example,
	 * start 10 and end 4 give characters 4 to 10.
	 */
	private String getSelectedText(TextView textView)
	{
		String result = "";
		if (textView.isFocused())
		{
			final int selStart = textView.getSelectionStart();
			final int selEnd = textView.getSelectionEnd();

			final int min = Math.max(0, Math.min(selStart, selEnd));
			final int max = Math.max(0, Math.max(selStart, selEnd));

			result = textView.getText().subSequence(min, max).toString().trim();
		}
		return result;
	}

	/**
	 * Routes a tapped link. Non-http schemes go to the system. The exact tag prefix on plain http
	 * opens an in-app search. Site hosts open as a single article. Everything else opens in the
	 * in-app browser. Nothing happens for an empty url or when the application does not implement
	 * LeFenbelixApplicationInterface.
	 */
	private static void handleClickUrl(final View viewContainer, final String url)
	{
		if (!TextUtils.isEmpty(url) && viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
		{
			// startsWith("http") also covers https, so only other schemes such as mailto or tel
			// reach the system here.
			if (!url.startsWith("http"))
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					viewContainer.getContext().getApplicationContext().startActivity(intent);
				}
				catch (Exception e)
				{
					if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
					{
						((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
					}
				}
			}
			else if (url.startsWith("http://plus.daily-news.example/tag/"))
			{
				Map<String, Object> params = new HashMap<String, Object>();

				params.put("articles_type", 0);
				params.put("category_id", 74094L);
				// The search term is everything after the prefix; the prefix followed by "economy"
				// searches for "economy".
				params.put("search", url.substring("http://plus.daily-news.example/tag/".length()));
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext().getApplicationContext(), 9, params);
			}
			else
			{
				try
				{
					// A string that java.net.URL cannot parse throws MalformedURLException. The
					// catch below then opens it in the in-app browser with the tracking
					// parameters.
					URL urlToCheck = new java.net.URL(url);
					boolean openSingleArticle = false;

					// contains, not equals, so any host that includes the site domain qualifies,
					// subdomains included.
					if (urlToCheck.getHost().contains("daily-news.example"))
					{
						openSingleArticle = true;
						if (TextUtils.isEmpty(urlToCheck.getProtocol()))
						{
							urlToCheck = new java.net.URL("http", urlToCheck.getHost(), urlToCheck.getPort(), urlToCheck.getFile());
						}
						// One specific host is rewritten to the site's www host, keeping protocol,
						// port and file, before it is opened as an article.
						if ("premium.daily-news.example".equals(urlToCheck.getHost()))
						{
							urlToCheck = new URL(urlToCheck.getProtocol(), "www.daily-news.example", urlToCheck.getPort(), urlToCheck.getFile());
						}
						// Hosts listed in DIRECT_OPEN_WEBVIEW override the site match and stay in
						// the browser.
						for (String string : DIRECT_OPEN_WEBVIEW)
						{
							if (urlToCheck.getHost().contains(string))
							{
								openSingleArticle = false;
								break;
							}
						}

						// Only URLs with a path or a query are opened as a single article
						if ((TextUtils.isEmpty(urlToCheck.getPath()) || "/".equals(urlToCheck.getPath())) && TextUtils.isEmpty(urlToCheck.getQuery()))
						{
							openSingleArticle = false;
						}
					}

					// Inside an ArticleFragmentHostActivity, the activity opens the article or URL
					// itself. Elsewhere the application opens activity code 6 with the article
					// URL, or code 3 as the browser. The browser URL gets "noheader" and the utm
					// parameters appended, with & when it already has a ? and with ? otherwise.
					// The article path uses the rewritten URL, while the browser path uses the
					// original string.
					if (viewContainer.getContext() instanceof ArticleFragmentHostActivity)
					{
						if (openSingleArticle)
						{
							((ArticleFragmentHostActivity) viewContainer.getContext()).openSingleArticleByUrl(urlToCheck.toString());
						}
						else
						{
							((ArticleFragmentHostActivity) viewContainer.getContext()).openUrl(url + (url.contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "externalLink");
						}
					}
					else
					{
						if (openSingleArticle)
						{
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("article_url", urlToCheck.toString());
							params.put("category_id", 74097L);
							params.put("article_from", 0);
							((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 6, params);
						}
						else
						{
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("url", url + (url.contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
							params.put("type", "externalLink");
							((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 3, params);
						}
					}
				}
				catch (Exception e)
				{
					// A parse failure takes the same browser path as a non-site link.
					if (viewContainer.getContext() instanceof ArticleFragmentHostActivity)
					{
						((ArticleFragmentHostActivity) viewContainer.getContext()).openUrl(url + (url.contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "externalLink");
					}
					else
					{
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("url", url + (url.contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
						params.put("type", "externalLink");
						((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 3, params);
					}
				}
			}
		}
	}

	/**
	 * Sizes and loads a single image into imageAr, which must carry PercentRelativeLayout params.
	 * The target width is maxWidth when it is positive, else the screen width, and the height
	 * follows the image ratio or 1.28; for example, 1080 px at ratio 1.5 asks for 1080 × 720. A
	 * tap opens the article diaporama at this image, or the single-image viewer with caption and
	 * credit when there is no article.
	 */
	private static void handleImageViewInDiaporamaAndImage(final ViewGroup imageAr, final BodyItem item, final int maxWidth, final Article article, final String diaporamaId)
	{
		Image image = item.getImage();
		final ImageView imageView = (ImageView) imageAr.findViewById(R.id.image);

		int imageWidth = UtilsBase.getScreenWidth(imageView.getContext());
		if (maxWidth > 0)
		{
			imageWidth = maxWidth;
		}
		float ratio = 1.28f;
		if (image.getImageRatio() > 0)
		{
			// A positive image ratio also becomes the layout's aspect ratio, so the box matches
			// the image before it loads.
			PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) imageAr.getLayoutParams();
			lp.getPercentLayoutInfo().aspectRatio = image.getImageRatio();
			ratio = image.getImageRatio();
		}

		String url = UtilsBase.buildImageUrl(image.getUrl(), imageWidth, (int) (imageWidth / ratio), true, false);
		if (image.getWidth() > 0)
		{
			// widthDp holds pixels: the image's width converted from dp to px.
			int widthDp = UtilsBase.dpToPx(imageView.getContext(), image.getWidth());
			// An image narrower than the target keeps its own width. The percent width is disabled
			// with -1, the container gets that fixed width, and the original URL is loaded without
			// resizing.
			if (widthDp < imageWidth)
			{
				PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) imageAr.getLayoutParams();
				lp.getPercentLayoutInfo().widthPercent = -1;
				imageAr.getLayoutParams().width = widthDp;
				url = image.getUrl();
			}
			else if (article != null && article.isMagazine())
			{
				PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) imageAr.getLayoutParams();
				int height = (int) (imageWidth / lp.getPercentLayoutInfo().aspectRatio);
				int heightPlusGap = (int) (height * 1.05f);
				float heightGap = heightPlusGap - height;
				int screenHeight = UtilsBase.getScreenHeight(imageView.getContext());
				int referenceHeight = height + screenHeight;
				imageView.getLayoutParams().height = heightPlusGap;
				// findViewById returns the view itself when its own id matches. When called from
				// createImageDiaporama, imageAr is the image_layout view, so this resizes imageAr
				// itself.
				imageAr.findViewById(R.id.image_layout).getLayoutParams().height = height;
				imageAr.findViewById(R.id.image_layout).getViewTreeObserver().addOnScrollChangedListener(() -> {
					int[] location = new int[2];
					imageAr.findViewById(R.id.image_layout).getLocationOnScreen(location);
					int middlePosition = location[1] + height;
					float offset;
					// With a 1920 px screen and height 720, referenceHeight is 2640. Below 660 the
					// offset is 0, above 1980 it is -36, and at 1320 it is -(36 × 660 / 1320) =
					// -18.
					if (middlePosition < referenceHeight / 4)
					{
						offset = 0.0f;
					}
					else if (middlePosition > referenceHeight * 3 / 4)
					{
						// Lower part of the screen: translate by the full gap
						offset = -heightGap;
					}
					else
					{
						// Translate from 0 to -heightGap depending of the fact that we are on the top of screen or the bottom
						offset = -(heightGap * ((middlePosition - (referenceHeight / 4)) / (referenceHeight / 2.0f)));
					}
					imageView.setTranslationY(offset);
				});
			}
		}

		imageView.setTag(url);
		imageAr.findViewById(R.id.image_clickable).setOnClickListener(v -> {
			if (article != null)
			{
				MediaActivityHelper.openDiaporamaActivity(imageView.getContext(), article.getId(), image.getUrl(), diaporamaId, false);
			}
			else
			{
				MediaActivityHelper.openSingleImageActivity(imageView.getContext(), image.getUrl(), -1, item.getCaption(), item.getCredit());
			}
		});
		UtilsBase.setImage(imageView, url, true);
	}

	/**
	 * Needs a URL. The LINK display type renders an underlined text link sized like body text; any
	 * other display type shows a button. Both use the item title or the default download label,
	 * log stat 90020 with the source "link" or "button", and open the file URL through an
	 * ACTION_VIEW intent.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static View proceedWithFile(final ViewGroup viewContainer, final BodyItem item, final Article article)
	{
		if (item != null && !TextUtils.isEmpty(item.getUrl()))
		{
			try
			{
				View convertView = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.view_article_file, viewContainer, false);
				if (item.getFileDisplayType() == FileDisplayType.LINK)
				{
					TextView textView = ((TextView) convertView.findViewById(R.id.cta_link));
					textView.setVisibility(View.VISIBLE);
					int textIndex = UtilsBase.getFontSizeIndex(viewContainer.getContext());
					textView.setTextSize(CommonsBase.FONT_SIZES[textIndex][0]);
					textView.setLineSpacing(UtilsBase.getLineSpacing(textIndex, textView.getResources()), 1.0f);
					String defaultTitle = viewContainer.getResources().getString(R.string.article_download_file);
					textView.setText(Html.fromHtml("<u>" + (!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : defaultTitle) + "</u>"));
					textView.setOnClickListener(v -> {
						Map<String, Object> parameters = new HashMap<>();
						if (article != null)
						{
							parameters.put("article_title", article.getShareTitle());
						}
						parameters.put("source", "link");
						StatsManager.handleStat(v.getContext(), 90020, parameters);
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(item.getUrl()));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							viewContainer.getContext().getApplicationContext().startActivity(intent);
						}
						catch (Exception e)
						{
							if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
							{
								((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
							}
						}
					});
				}
				else
				{
					convertView.findViewById(R.id.cta_button_layout).setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.getTitle()))
					{
						((TextView) convertView.findViewById(R.id.cta_button)).setText(item.getTitle());
					}
					else
					{
						((TextView) convertView.findViewById(R.id.cta_button)).setText(R.string.article_download_file);
					}

					convertView.findViewById(R.id.cta_button).setOnClickListener(v -> {
						Map<String, Object> parameters = new HashMap<>();
						if (article != null)
						{
							parameters.put("article_title", article.getShareTitle());
						}
						parameters.put("source", "button");
						StatsManager.handleStat(v.getContext(), 90020, parameters);
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(item.getUrl()));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							viewContainer.getContext().getApplicationContext().startActivity(intent);
						}
						catch (Exception e)
						{
							if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
							{
								((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
							}
						}
					});
				}
				return convertView;
			}
			catch (Exception e)
			{
				if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
				{
					((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the hotel section in convertView. First comes the main block (stars, palace badge,
	 * address, starting price, main review), then the first ad when configured, then each other
	 * review with the second and third ads at their configured positions. Does nothing without a
	 * hotel.
	 */
	private void proceedWithHotel(ViewGroup convertView)
	{
		if (convertView != null && mArticle.getHotel() != null)
		{
			convertView.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
			Hotel hotel = mArticle.getHotel();
			View hotelParent = inflater.inflate(R.layout.view_hotel_main_part, convertView, false);
			// With no stars the star row is hidden and the palace flag is not applied.
			if (hotel.getStars() > 0)
			{
				for (int i = 0; i < HOTEL_STARS.length; i++)
				{
					hotelParent.findViewById(HOTEL_STARS[i]).setSelected(hotel.getStars() > i);
				}
				hotelParent.findViewById(R.id.hotel_palace).setVisibility(hotel.isPalace() ? View.VISIBLE : View.GONE);
			}
			else
			{
				hotelParent.findViewById(R.id.hotel_stars_layout).setVisibility(View.GONE);
			}

			if (hotel.getAddress() != null && (!TextUtils.isEmpty(hotel.getAddress().getFullText()) || !TextUtils.isEmpty(hotel.getAddress().getCityCountry())))
			{
				if (!TextUtils.isEmpty(hotel.getAddress().getCityCountry()))
				{
					((TextView) hotelParent.findViewById(R.id.hotel_address_city)).setText(hotel.getAddress().getCityCountry());
				}
				else
				{
					hotelParent.findViewById(R.id.hotel_address_city_layout).setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(hotel.getAddress().getFullText()))
				{
					((TextView) hotelParent.findViewById(R.id.hotel_address_full)).setText(hotel.getAddress().getFullText());
				}
				else
				{
					hotelParent.findViewById(R.id.hotel_address_full).setVisibility(View.GONE);
				}
			}
			else
			{
				hotelParent.findViewById(R.id.hotel_address_layout).setVisibility(View.GONE);
			}
			// A price of "0" counts as missing.
			if (!TextUtils.isEmpty(hotel.getStartPrice()) && !hotel.getStartPrice().equals("0"))
			{
				((TextView) hotelParent.findViewById(R.id.hotel_price_top)).setText(convertView.getResources().getString(R.string.hotel_price_info, hotel.getStartPrice()));
			}
			else
			{
				hotelParent.findViewById(R.id.hotel_price_layout).setVisibility(View.GONE);
			}

			putHotelSingleReview(inflater, (ViewGroup) hotelParent.findViewById(R.id.view_hotel_single_review_top_layout), hotel.getMainReview(), hotel);

			convertView.addView(hotelParent);

			// canBlockAdsForNewUsers returning true means ads are held back, so isEligible true
			// suppresses every ad block here.
			boolean isEligible = AdsUtils.canBlockAdsForNewUsers(convertView.getContext(), 3);

			// A local count that starts at 1 for the main review, with each other review adding
			// one. The second and third ads go after the review that makes the count equal their
			// position, so a second position of 3 puts that ad after the second other review. The
			// first ad only needs a positive position and sits right after the main block.
			// mParagraphsCounter is bumped too, but placement uses only the local count.
			int paragraphsCounter = 1;
			if (CommonsBase.sConfiguration.getArticleFirstBlocPosition() > 0 && !TextUtils.isEmpty(mBlockPageId) && !isEligible)
			{
				createAdsBlock(convertView, mBlockPageId, 2, mArticle, mArticleFragment, 2);
			}
			for (Review review : hotel.getOtherReviews())
			{
				putHotelSingleReview(inflater, convertView, review, hotel);
				paragraphsCounter += 1;

				// Case we want to show a second ad
				if (paragraphsCounter == CommonsBase.sConfiguration.getArticleSecondBlocPosition() && !TextUtils.isEmpty(mBlockPage2Id) && !isEligible)
				{
					createAdsBlock(convertView, mBlockPage2Id, 2, mArticle, mArticleFragment, 3);
					mParagraphsCounter++;
				}

				// Case we want to show a third ad
				if (paragraphsCounter == CommonsBase.sConfiguration.getArticleThirdBlocPosition() && !TextUtils.isEmpty(mBlockPage3Id) && !isEligible)
				{
					createAdsBlock(convertView, mBlockPage3Id, 2, mArticle, mArticleFragment, 4);
					mParagraphsCounter++;
				}
			}
		}
	}

	/**
	 * Adds the whole recipe layout to convertView. The realization summary always shows.
	 * Ingredients, preparation, advice and vote are filled only when the recipe is not behind the
	 * premium paywall, and are hidden otherwise. An ad block is added inside the recipe when the
	 * network, the ad settings, the article, the configuration and the new-user rule all allow it.
	 */
	private void proceedWithRecipe(ViewGroup convertView, boolean isPremiumPaywalled)
	{
		if (mArticle != null && mArticle.getRecipe() != null)
		{

			View recipe = LayoutInflater.from(convertView.getContext()).inflate(R.layout.view_recipe_all, null);
			proceedWithRecipeRealization(recipe.findViewById(R.id.recipe_realization));
			if (!isPremiumPaywalled)
			{
				proceedWithRecipeIngredients(recipe.findViewById(R.id.recipe_ingredients));
				proceedWithRecipePreparation(recipe.findViewById(R.id.recipe_preparation));
				proceedWithRecipeAdvices((ViewGroup) recipe.findViewById(R.id.recipe_advices));
				proceedWithRecipeVote((ViewGroup) recipe.findViewById(R.id.recipe_vote_layout));
			}
			else
			{
				recipe.findViewById(R.id.recipe_ingredients).setVisibility(View.GONE);
				recipe.findViewById(R.id.recipe_preparation).setVisibility(View.GONE);
				recipe.findViewById(R.id.recipe_advices).setVisibility(View.GONE);
				recipe.findViewById(R.id.recipe_vote_layout).setVisibility(View.GONE);
			}
			convertView.addView(recipe);
			if (UtilsBase.isNetworkAvailable(convertView.getContext()) && AdsUtils.canShowAds() && mArticle.canDisplayAds() && CommonsBase.sConfiguration.isNexusEnable() && !isPremiumPaywalled && !AdsUtils.canBlockAdsForNewUsers(convertView.getContext(), 3))
			{
				recipe.findViewById(R.id.recipe_ads_bloc).setVisibility(View.VISIBLE);
				createAdsBlock((ViewGroup) recipe.findViewById(R.id.recipe_ads_bloc), mBlockPageId, 2, mArticle, mArticleFragment, 2);
			}
			else
			{
				recipe.findViewById(R.id.recipe_ads_bloc).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Advice items go through the recursive build in non-interactive advice mode, which makes each
	 * paragraph a recipe advice paragraph; the section hides when there is no advice. This nested
	 * build resets mParagraphsCounter.
	 */
	private void proceedWithRecipeAdvices(ViewGroup convertView)
	{
		if (mArticle.getRecipe().getAdvice() != null && mArticle.getRecipe().getAdvice().size() > 0)
		{
			convertView.setVisibility(View.VISIBLE);
			build((ViewGroup) convertView.findViewById(R.id.recipe_advices_items), mArticle.getRecipe().getAdvice(), false, true);
		}
		else
		{
			convertView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the ingredient groups, with a counting lines across all groups. Unless the reader
	 * already expanded them, only the first six lines show, and a fade with a tap target covers
	 * the rest when there are more than six.
	 */
	private void proceedWithRecipeIngredients(final View convertView)
	{
		if (mArticle.getRecipe().getIngredients() != null && mArticle.getRecipe().getIngredients().size() > 0)
		{
			convertView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mArticle.getRecipe().getServings()))
			{
				((TextView) convertView.findViewById(R.id.recipe_ingredients_header_persons)).setText(convertView.getContext().getString(R.string.recipe_ingredients_header_persons, mArticle.getRecipe().getServings()));
			}

			LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
			ViewGroup mainLayout = (ViewGroup) convertView.findViewById(R.id.recipe_ingredients_layout);
			ViewGroup hiddenLayout = (ViewGroup) convertView.findViewById(R.id.recipe_hidden_ingredients_layout);

			hiddenLayout.setVisibility(View.GONE);

			boolean startHidden = false;
			boolean wasRecipeIngredientsExpanded = false;
			if (mArticleFragment != null)
			{
				wasRecipeIngredientsExpanded = mArticleFragment.wasRecipeIngredientsExpanded();
			}
			ViewGroup hiddenInnerLayout = null;
			int a = 0;
			for (Ingredient ingredient : mArticle.getRecipe().getIngredients())
			{
				if (ingredient != null)
				{
					View oneIngredientGroup = inflater.inflate(R.layout.view_recipe_ingredients_single, null);
					if (!TextUtils.isEmpty(ingredient.getTitle()))
					{
						oneIngredientGroup.findViewById(R.id.recipe_ingredients_small_header).setVisibility(View.VISIBLE);
						((TextView) oneIngredientGroup.findViewById(R.id.recipe_ingredients_small_header)).setText(ingredient.getTitle() + " :");
					}
					else
					{
						oneIngredientGroup.findViewById(R.id.recipe_ingredients_small_header).setVisibility(View.GONE);
					}
					List<String> items = ingredient.getIngredients();
					if (items.size() > 0)
					{
						ViewGroup subLayout = (ViewGroup) oneIngredientGroup.findViewById(R.id.recipe_ingredients_text);
						subLayout.setVisibility(View.VISIBLE);
						for (String itemText : items)
						{
							View oneIngredient = inflater.inflate(R.layout.view_recipe_single_ingredient, null);
							((TextView) oneIngredient.findViewById(R.id.text)).setText(itemText);
							if (a < 6 || startHidden || wasRecipeIngredientsExpanded)
							{
								subLayout.addView(oneIngredient);
							}
							else
							{
								if (hiddenInnerLayout == null)
								{
									hiddenInnerLayout = (ViewGroup) oneIngredientGroup.findViewById(R.id.recipe_ingredients_inner_hidden);
								}
								hiddenInnerLayout.addView(oneIngredient);
							}
							a++;
						}
					}
					else
					{
						oneIngredientGroup.findViewById(R.id.recipe_ingredients_text).setVisibility(View.GONE);
					}
					if (startHidden)
					{
						hiddenLayout.addView(oneIngredientGroup);
					}
					else
					{
						mainLayout.addView(oneIngredientGroup);
						if (a >= 6 && !wasRecipeIngredientsExpanded)
						{
							startHidden = true;
						}
					}
				}
			}
			// Exactly six lines need no fade.
			if (a > 6 && !wasRecipeIngredientsExpanded)
			{
				convertView.findViewById(R.id.recipe_ingredients_fading_layout).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.recipe_ingredients_fading_clickable).setVisibility(View.VISIBLE);
				final ViewGroup finalHiddenInnerLayout = hiddenInnerLayout;
				// The tap records the expansion in the fragment, so a rebuild keeps everything
				// visible, and then reveals both hidden containers.
				convertView.findViewById(R.id.recipe_ingredients_fading_clickable).setOnClickListener(v -> {
					HashMap<String, Object> params = new HashMap<>();
					params.put("recipe_name", mArticle.getShareTitle());
					StatsManager.handleStat(convertView.getContext(), 22002, params);
					mArticleFragment.setWasRecipeIngredientsExpanded(true);
					convertView.findViewById(R.id.recipe_ingredients_fading_layout).setVisibility(View.GONE);
					convertView.findViewById(R.id.recipe_ingredients_fading_clickable).setVisibility(View.GONE);
					convertView.findViewById(R.id.recipe_hidden_ingredients_layout).setVisibility(View.VISIBLE);
					if (finalHiddenInnerLayout != null)
					{
						finalHiddenInnerLayout.setVisibility(View.VISIBLE);
					}
				});
			}
			// Once the fragment remembers a copy, the copy button is shown in its disabled state
			// and gets no listener. Otherwise a tap copies the article's ingredient list, shows a
			// snack message and switches to that state.
			if (mArticleFragment != null && mArticleFragment.wasRecipeIngredientsCopied())
			{
				convertView.findViewById(R.id.recipe_copy_ingredients_clickable).setClickable(false);
				convertView.findViewById(R.id.recipe_copy_ingredients_layout).setSelected(true);
				convertView.findViewById(R.id.recipe_copy_ingredients_text).setSelected(true);
				convertView.findViewById(R.id.recipe_copy_ingredients_gfx_enable).setVisibility(View.GONE);
				convertView.findViewById(R.id.recipe_copy_ingredients_gfx_disable).setVisibility(View.VISIBLE);
			}
			else
			{
				convertView.findViewById(R.id.recipe_copy_ingredients_clickable).setOnClickListener(v -> {
					HashMap<String, Object> params = new HashMap<>();
					params.put("recipe_name", mArticle.getShareTitle());
					StatsManager.handleStat(convertView.getContext(), 22003, params);
					if (mArticleFragment != null)
					{
						mArticleFragment.showSnackMessage(convertView.getContext().getString(R.string.recipe_ingredients_copied));
						mArticleFragment.setWasRecipeIngredientsCopied(true);
					}
					UtilsBase.copyToClipboard(convertView.getContext(), mArticle.getIngredientsList());
					convertView.findViewById(R.id.recipe_copy_ingredients_clickable).setClickable(false);
					convertView.findViewById(R.id.recipe_copy_ingredients_layout).setSelected(true);
					convertView.findViewById(R.id.recipe_copy_ingredients_text).setSelected(true);
					convertView.findViewById(R.id.recipe_copy_ingredients_gfx_enable).setVisibility(View.GONE);
					convertView.findViewById(R.id.recipe_copy_ingredients_gfx_disable).setVisibility(View.VISIBLE);
				});
			}


		}
		else
		{
			convertView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one view per non-null step. Each has a two-digit number (index 0 gives "01", index 9
	 * gives "10"), an optional title, and paragraph items and other items each built with a
	 * non-interactive build. In the cuisine variant a step with a positive time also gets a timer
	 * button.
	 */
	private void proceedWithRecipePreparation(final View convertView)
	{
		if (mArticle.getRecipe().getInstruction() != null && mArticle.getRecipe().getInstruction().size() > 0)
		{
			convertView.setVisibility(View.VISIBLE);

			LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
			ViewGroup mainLayout = (ViewGroup) convertView.findViewById(R.id.recipe_preparation_layout);
			for (int i = 0; i < mArticle.getRecipe().getInstruction().size(); i++)
			{
				final Step oneStep = mArticle.getRecipe().getInstruction().get(i);
				if (oneStep != null)
				{
					View oneStepView = inflater.inflate(R.layout.view_recipe_preparation_single, null);

					// Separators appear between steps only in the cuisine variant, and the first
					// step never has one.
					if (i == 0 || !ArticleCommons.SPECIAL_CUISINE_CHANGES)
					{
						if (oneStepView.findViewById(R.id.recipe_preparation_separator) != null)
						{
							oneStepView.findViewById(R.id.recipe_preparation_separator).setVisibility(View.GONE);
						}
					}

					((TextView) oneStepView.findViewById(R.id.recipe_preparation_number)).setText(String.format("%02d", i + 1));
					if (!TextUtils.isEmpty(oneStep.getTitle()))
					{
						((TextView) oneStepView.findViewById(R.id.recipe_preparation_small_header)).setText(Html.fromHtml(oneStep.getTitle()).toString().trim());
					}
					else
					{
						oneStepView.findViewById(R.id.recipe_preparation_small_header).setVisibility(View.GONE);
					}


					// These build calls are not interactive, so in a recipe article paragraphs
					// become plain step paragraphs with no ads and no selection menu.
					build((ViewGroup) oneStepView.findViewById(R.id.preparation_step_paragraph_items), oneStep.getParagraphItems(), false, false);

					build((ViewGroup) oneStepView.findViewById(R.id.preparation_step_media_items), oneStep.getNotParagraphItems(), false, false);

					// Add onClick on the timer in step
					if (oneStep.getTime() != null && oneStep.getTime() > 0 && ArticleCommons.SPECIAL_CUISINE_CHANGES)
					{
						// The fragment decides whether a timer can start. If it cannot, or there
						// is no fragment, a toast says a timer is already running.
						oneStepView.findViewById(R.id.recipe_step_paragraph_timer_clickable).setOnClickListener(v -> {
							if (convertView != null && convertView.getContext() != null)
							{
								if (mArticleFragment != null && mArticleFragment.checkIfCanSetRecipeTimer() && mArticle != null)
								{
									String title = null;
									if (!TextUtils.isEmpty(oneStep.getTitle()))
									{
                                        title = Html.fromHtml(oneStep.getTitle()).toString().trim();
                                    }
                                    Map<String, Object> parameters = new HashMap<>();
									parameters.put("recipe_name", mArticle.getShareTitle());
									parameters.put("recipe_step_name", title);
									StatsManager.handleStat(convertView.getContext(), 22007, parameters);
									mArticleFragment.showRecipeTimerDialog(title, oneStep.getTime());
								}
								else
								{
									Toast.makeText(convertView.getContext(), convertView.getResources().getString(R.string.recipe_preparation_timer_already_ongoing), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
					else
					{
						oneStepView.findViewById(R.id.recipe_step_paragraph_timer_layout).setVisibility(View.GONE);
					}

					// A recipe with a single step hides the step number.
					if (mArticle.getRecipe().getInstruction().size() == 1)
					{
						oneStepView.findViewById(R.id.recipe_preparation_number_layout).setVisibility(View.GONE);
					}

					mainLayout.addView(oneStepView);
				}
			}
		}
		else
		{
			convertView.setVisibility(View.GONE);
		}
	}

	/**
	 * Always visible. Shows category and difficulty lines when present, and allergen icons in the
	 * cuisine variant only, each mapped from its slug through RecipeAllergenEnum. A time block
	 * appears when the total time is positive.
	 */
	private void proceedWithRecipeRealization(final View convertView)
	{
		convertView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(mArticle.getRecipe().getCategory()) && TextUtils.isEmpty(mArticle.getRecipe().getDifficulty()))
		{
			convertView.findViewById(R.id.recipe_realization_difficulty_type_layout).setVisibility(View.GONE);
		}
		else
		{
			convertView.findViewById(R.id.recipe_realization_difficulty_type_layout).setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(mArticle.getRecipe().getCategory()))
			{
				convertView.findViewById(R.id.recipe_realization_type).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.recipe_realization_type)).setText(Html.fromHtml(convertView.getContext().getString(R.string.recipe_realization_type, mArticle.getRecipe().getCategory())));
			}
			else
			{
				convertView.findViewById(R.id.recipe_realization_type).setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mArticle.getRecipe().getDifficulty()))
			{
				convertView.findViewById(R.id.recipe_realization_difficulty).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.recipe_realization_difficulty)).setText(Html.fromHtml(convertView.getContext().getString(R.string.recipe_realization_difficulty, mArticle.getRecipe().getDifficulty())));
			}
			else
			{
				convertView.findViewById(R.id.recipe_realization_difficulty).setVisibility(View.GONE);
			}
		}
		ViewGroup layout = (ViewGroup) convertView.findViewById(R.id.recipe_realization_allergen_layout);
		if (mArticle.getRecipe().getAllergens() != null && mArticle.getRecipe().getAllergens().size() > 0 && ArticleCommons.SPECIAL_CUISINE_CHANGES)
		{
			LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
			layout.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			for (RelatedRecipeInfo info : mArticle.getRecipe().getAllergens())
			{
				View allergenView = inflater.inflate(R.layout.view_recipe_single_allergen, layout, false);
				((ImageView) allergenView.findViewById(R.id.recipe_allergen_gfx)).setImageResource(RecipeAllergenEnum.Companion.getEnum(info.getSlug()).getGfxId());
				((TextView) allergenView.findViewById(R.id.recipe_allergen_name)).setText(info.getTitle());
				layout.addView(allergenView);
			}
		}
		else
		{
			layout.setVisibility(View.GONE);

		}

		// Each time part's bar has a max of 3600 seconds, one hour, so a cook time of 1800 s fills
		// half. Values above an hour show a full bar, because ProgressBar clamps progress to its
		// max.
		if (mArticle.getRecipe().getTotalTime() > 0)
		{
			convertView.findViewById(R.id.recipe_realization_time_layout).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.recipe_realization_total_time)).setText(getRecipeTimeFormatted(mArticle.getRecipe().getTotalTime()));
			if (mArticle.getRecipe().getCookTime() > 0)
			{
				convertView.findViewById(R.id.recipe_realization_time_cook_layout).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.recipe_realization_time_cook)).setText(getRecipeTimeFormatted(mArticle.getRecipe().getCookTime()));
				((ProgressBar) convertView.findViewById(R.id.recipe_realization_time_cook_progress)).setMax(60 * 60);
				((ProgressBar) convertView.findViewById(R.id.recipe_realization_time_cook_progress)).setProgress(mArticle.getRecipe().getCookTime());
			}
			else
			{
				convertView.findViewById(R.id.recipe_realization_time_cook_layout).setVisibility(View.GONE);
			}
			if (mArticle.getRecipe().getPrepTime() > 0)
			{
				convertView.findViewById(R.id.recipe_realization_time_preparation_layout).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.recipe_realization_time_preparation)).setText(getRecipeTimeFormatted(mArticle.getRecipe().getPrepTime()));
				((ProgressBar) convertView.findViewById(R.id.recipe_realization_time_preparation_progress)).setMax(60 * 60);
				((ProgressBar) convertView.findViewById(R.id.recipe_realization_time_preparation_progress)).setProgress(mArticle.getRecipe().getPrepTime());
			}
			else
			{
				convertView.findViewById(R.id.recipe_realization_time_preparation_layout).setVisibility(View.GONE);
			}
			if (mArticle.getRecipe().getRestTime() > 0)
			{
				convertView.findViewById(R.id.recipe_realization_time_rest_layout).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.recipe_realization_time_rest)).setText(getRecipeTimeFormatted(mArticle.getRecipe().getRestTime()));
				((ProgressBar) convertView.findViewById(R.id.recipe_realization_time_rest_progress)).setMax(60 * 60);
				((ProgressBar) convertView.findViewById(R.id.recipe_realization_time_rest_progress)).setProgress(mArticle.getRecipe().getRestTime());
			}
			else
			{
				convertView.findViewById(R.id.recipe_realization_time_rest_layout).setVisibility(View.GONE);
			}
		}
		else
		{
			convertView.findViewById(R.id.recipe_realization_time_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Recipe rating with five stars, stored in shared preferences under the article id, where 0
	 * means not yet voted. Before a vote, tapping a star selects it and every star before it and
	 * enables the send button, and sending posts the rating as a GraphQL mutation. After a vote
	 * the stored number of stars is shown and the button is hidden.
	 */
	private void proceedWithRecipeVote(final ViewGroup convertView)
	{
		if (mArticle != null)
		{
			convertView.setVisibility(View.VISIBLE);

			final int voteStars[] = {R.id.recipe_star_vote_1, R.id.recipe_star_vote_2, R.id.recipe_star_vote_3, R.id.recipe_star_vote_4, R.id.recipe_star_vote_5};

			int votedRecipeRating = convertView.getContext().getSharedPreferences("com.lefigaro.madamefigaro.recipe_voted", Context.MODE_PRIVATE).getInt(mArticle.getId(), 0);

			// Not yet voted
			if (votedRecipeRating == 0)
			{
				((TextView) convertView.findViewById(R.id.recipe_vote_header)).setText(R.string.recipe_vote_normal_header);

				convertView.findViewById(R.id.recipe_vote_button_layout).setEnabled(false);

				for (int i = 0; i < voteStars.length; i++)
				{
					final int finalI = i;
					convertView.findViewById(voteStars[i]).setOnClickListener(v -> {
                        for (int s = 0; s < voteStars.length; s++)
						{
							convertView.findViewById(voteStars[s]).setSelected(s <= finalI);
						}
						convertView.findViewById(R.id.recipe_vote_button_layout).setEnabled(true);
						convertView.findViewById(R.id.recipe_vote_button_clickable).setClickable(true);
					});
				}

				// The note is the number of selected stars counted from the first. Tapping the
				// third star selects stars 0–2, which gives 3.
				convertView.findViewById(R.id.recipe_vote_button_clickable).setOnClickListener(v -> {

                    int votedForNote = 0;

					for (int s = 0; s < voteStars.length; s++)
					{
						if (convertView.findViewById(voteStars[s]).isSelected())
						{
							votedForNote++;
							convertView.findViewById(voteStars[s]).setClickable(false);
						}
						else
						{
							break;
						}
					}

					convertView.findViewById(R.id.recipe_vote_button_layout).setEnabled(false);
					convertView.findViewById(R.id.recipe_vote_button_clickable).setClickable(false);

					HashMap<String, Object> params = new HashMap<>();
					params.put("recipe_name", mArticle.getShareTitle());
					params.put("note_value", votedForNote);
					StatsManager.handleStat(convertView.getContext(), 22004, params);

					final int finalVotedForNote = votedForNote;
					// The mutation body is built with String.format, inserting the rating as %d
					// and the article id as a quoted string.
					GraphQLRestClient.getRestGraphQL().voteRecipe(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.format("{\"variables\":{\"addVoteForRecipeInput\":{\"rating\":%d,\"id\":\"%s\"}},\"query\":\"mutation AddVoteForRecipe($addVoteForRecipeInput: AddVoteForRecipeInput!) {addVoteForRecipe(input: $addVoteForRecipeInput){voteCount}}\"}", votedForNote, mArticle.getId()))).enqueue(new Callback<Object>()
                    {
                        // On failure the button is re-enabled so the reader can send again.
                        @Override public void onFailure(final Call<Object> call, final Throwable t)
						{
							mArticleFragment.showSnackMessage(convertView.getContext().getString(R.string.recipe_vote_error));
							convertView.findViewById(R.id.recipe_vote_button_layout).setEnabled(true);
							convertView.findViewById(R.id.recipe_vote_button_clickable).setClickable(true);
                        }

                        // Runs when the server replied. The rating is saved under the article id,
                        // so later builds show the voted state.
                        @Override public void onResponse(final Call<Object> call, final Response<Object> response)
						{
							convertView.getContext().getSharedPreferences("com.lefigaro.madamefigaro.recipe_voted", Context.MODE_PRIVATE).edit().putInt(mArticle.getId(), finalVotedForNote).apply();
							((TextView) convertView.findViewById(R.id.recipe_vote_header)).setText(R.string.recipe_just_voted_header);
                        }
                    });
                });
				// setOnClickListener makes a view clickable, so clickability is switched off
				// afterwards until a star is chosen.
				convertView.findViewById(R.id.recipe_vote_button_clickable).setClickable(false);
			}

			// Already voted
			else
			{
				((TextView) convertView.findViewById(R.id.recipe_vote_header)).setText(R.string.recipe_voted_header);

				convertView.findViewById(R.id.recipe_vote_button_layout).setVisibility(View.GONE);

				for (int i = 0; i < voteStars.length; i++)
				{
					// A stored rating of 4 selects stars 0–3.
					convertView.findViewById(voteStars[i]).setSelected(i < votedRecipeRating);
				}
			}
		}
		else
		{
			convertView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs an address with a position and a fragment with an activity. A SupportMapFragment is
	 * added into map_container through the child fragment manager. commit only schedules the
	 * transaction, and mapLayout is added to mainLayout right after, so the container must be in
	 * the fragment's views by the time the transaction runs. The ready map has zoom buttons but no
	 * gestures, a marker titled with the hotel name or "Hotel", and zoom level 15 on the position.
	 */
	private void putHotelMap(LayoutInflater inflater, ViewGroup mainLayout, final Hotel hotel)
	{
		if (inflater != null && mainLayout != null && hotel != null && hotel.getAddress() != null && hotel.getAddress().getPosition() != null && mArticleFragment != null && mArticleFragment.getActivity() != null)
		{
			ViewGroup mapLayout = (ViewGroup) inflater.inflate(R.layout.view_hotel_google_maps, mainLayout, false);
			SupportMapFragment mapFragment = SupportMapFragment.newInstance();
			mArticleFragment.getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
			mapFragment.getMapAsync(new OnMapReadyCallback()
			{
				@Override
				public void onMapReady(GoogleMap googleMap)
				{
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setAllGesturesEnabled(false);
					googleMap.getUiSettings().setScrollGesturesEnabled(false);
					String title = !TextUtils.isEmpty(hotel.getName()) ? hotel.getName() : "Hotel";
					googleMap.addMarker(new MarkerOptions().position(hotel.getAddress().getPosition())).setTitle(title);
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotel.getAddress().getPosition(), 15));
				}
			});
			mainLayout.addView(mapLayout);
		}
	}

	/**
	 * Adds one icon-and-label row per service as a single block; nothing is added for a null or
	 * empty list.
	 */
	private void putHotelServices(LayoutInflater inflater, ViewGroup mainLayout, List<HotelServiceType> services)
	{
		if (inflater != null && mainLayout != null && services != null && services.size() > 0)
		{
			ViewGroup servicesLayout = (ViewGroup) inflater.inflate(R.layout.view_hotel_services, mainLayout, false);
			for (HotelServiceType service : services)
			{
				View singleService = inflater.inflate(R.layout.view_hotel_service_single, servicesLayout, false);
				((ImageView) singleService.findViewById(R.id.hotel_service_gfx)).setImageResource(service.getGfxId());
				((TextView) singleService.findViewById(R.id.hotel_service_text)).setText(service.getStringId());
				servicesLayout.addView(singleService);
			}
			mainLayout.addView(servicesLayout);
		}
	}

	/**
	 * Builds one review view: score, optional title, text with clickable links, and the review's
	 * own body items through a non-interactive build. Services and the map are added when the
	 * review asks for them, and all extras go into the review's media layout. Nothing is added for
	 * a null review or container.
	 */
	private void putHotelSingleReview(LayoutInflater inflater, ViewGroup mainLayout, final Review review, final Hotel hotel)
	{
		if (mainLayout != null && review != null)
		{

			View singleReview = inflater.inflate(R.layout.view_hotel_single_review, mainLayout, false);
			((TextView) singleReview.findViewById(R.id.hotel_single_review_grade)).setText(review.getScore());

			if (!TextUtils.isEmpty(review.getTitle()))
			{
				((TextView) singleReview.findViewById(R.id.hotel_single_review_header)).setText(Html.fromHtml(review.getTitle()));
			}
			if (!TextUtils.isEmpty(review.getText()))
			{
				((TextView) singleReview.findViewById(R.id.hotel_single_review_text)).setLinksClickable(true);
				((TextView) singleReview.findViewById(R.id.hotel_single_review_text)).setText(applyStyleForLinks(mainLayout.getContext(), review.getText(), false));
				((TextView) singleReview.findViewById(R.id.hotel_single_review_text)).setMovementMethod(LinkMovementMethod.getInstance());
			}

			if (review.getBodyItems() != null)
			{
				build((ViewGroup) singleReview.findViewById(R.id.hotel_single_review_media_layout), review.getBodyItems(), false, false);
			}

			if (review.isServices())
			{
				putHotelServices(inflater, (ViewGroup) singleReview.findViewById(R.id.hotel_single_review_media_layout), hotel.getServices());
			}
			if (review.isLocation())
			{
				putHotelMap(inflater, (ViewGroup) singleReview.findViewById(R.id.hotel_single_review_media_layout), hotel);
			}
			mainLayout.addView(singleReview);
		}
	}

	/**
	 * Shows the new-products panel or the used-products panel of a product block, never both; a
	 * null block is ignored.
	 */
	static void updateProductBlockTabs(View productBlock, boolean newProducts)
	{
		if (productBlock != null)
		{
			if (newProducts)
			{
				productBlock.findViewById(R.id.product_block_new_layout).setVisibility(View.VISIBLE);
				productBlock.findViewById(R.id.product_block_used_layout).setVisibility(View.GONE);
			}
			else
			{
				productBlock.findViewById(R.id.product_block_new_layout).setVisibility(View.GONE);
				productBlock.findViewById(R.id.product_block_used_layout).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fills mainBody from bodyItems and returns the share of paragraph text left unread as a
	 * percent, or 99 when no percentage applies. Interactive recipe articles, and hotel articles
	 * not behind the premium paywall, get their own layout with the body items as an intro on top.
	 * Other articles go item by item: paywalled readers see paragraphs only up to a character
	 * budget or a paywall paragraph, other blocks follow the same cut, and ad blocks and
	 * cross-link placeholders are inserted along the way.
	 */
	public int build(final ViewGroup mainBody, List<BodyItem> bodyItems, boolean isInteractive, boolean isAdvice)
	{
		// Without items, only recipe and hotel articles go on, since their own layout can be built
		// without items.
		if (bodyItems == null && mArticle.getType() != ArticleType.RECIPE && mArticle.getType() != ArticleType.HOTEL)
		{
			return 99;
		}
		mainBody.removeAllViews();
		// Reset so that ad positions count from the start of this body.
		mParagraphsCounter = 0;

		// True for a premium article the reader may not see in full.
		boolean isPremiumPaywalled = mArticle.isPremium() && !UtilsBase.canShowRestrictedContent();
		// Whether the article reports a paywall paragraph item.
		boolean therePaywall = mArticle.isTherePaywallBodyItem();

		if (mArticle != null && (mArticle.getType() == ArticleType.RECIPE || (mArticle.getType() == ArticleType.HOTEL && !isPremiumPaywalled)) && isInteractive)
		{
			if (mArticle.getType() == ArticleType.RECIPE)
			{
				proceedWithRecipe(mainBody, isPremiumPaywalled);
			}
			else
			{
				proceedWithHotel(mainBody);
			}
			// The article's own body parts are the intro, above the recipe or hotel block.
			if (bodyItems != null && bodyItems.size() > 0)
			{
				LinearLayout intro = new LinearLayout(mainBody.getContext());
				intro.setOrientation(LinearLayout.VERTICAL);
				// The intro is built non-interactively into its own vertical layout and inserted
				// at index 0, above the recipe or hotel views added just before. This nested call
				// resets mParagraphsCounter.
				build(intro, bodyItems, false, false);
				mainBody.addView(intro, 0);
			}
			// Recipe and hotel builds always return 99.
			return 99;
		}

		if (bodyItems != null)
		{

			for (int i = 0; i < bodyItems.size(); i++)
			{
                if (bodyItems.get(i).getType() == BodyItemType.PARAGRAPH)
                {
                    bodyItems.get(i).getText().replace(" ", "").length();
                }
            }
            int parsedPercent = 100;
            // If a real PAYWALL exists, we do not use this hand precomputation but just take the full body if the user has the premium rights to see it
            int possiblePaywallLimit = therePaywall ? Integer.MAX_VALUE : mArticle.isPaywallHeightControlByRemoteConfig() ? mArticle.newPossibleLimitOfRestrictedArticle() : 500;
            int currentChunkLength = 0;
            int cumulatedParagraphLength = 0;
            boolean paragraphWithPaywall = false;
            int crossLinkCount = 0;

            // currentChunkLength counts every paragraph character seen, while
            // cumulatedParagraphLength counts only those shown. paragraphWithPaywall turns true
            // once the paywall paragraph has been cut.
            for (BodyItem bodyItem : bodyItems)
            {
                if (mArticle.getType() == ArticleType.ARTICLE || mArticle.getType() == ArticleType.FLASH)
                {
                    // Article and flash types get a single cross-link placeholder before an item
                    // once a real paragraph exists, and an in-content placeholder before every
                    // item once three exist. mRealParagraphsCounter is not reset, so a second
                    // build on the same instance can add them before the very first item.
                    if (crossLinkCount == 0 && mRealParagraphsCounter >= 1)
                    {
                        View convertView = LayoutInflater.from(mainBody.getContext()).inflate(R.layout.view_article_cross_link_placeholder, mainBody, false);
                        mainBody.addView(convertView);
                        crossLinkCount += 1;
                    }
                    if (mRealParagraphsCounter >= 3)
                    {
                        View convertView = LayoutInflater.from(mainBody.getContext()).inflate(R.layout.view_article_cross_link_in_content_placeholder, mainBody, false);
                        mainBody.addView(convertView);
                    }
                }

                View convertView = null;
				switch (bodyItem.getType())
				{
					case PARAGRAPH:
					case PARAGRAPH_WITH_PAYWALL:
					case HEADING:
						// When not interactive, recipe articles use the advice or step paragraph
						// and other articles a plain createParagraph without ads.
						if (isInteractive)
						{
                            // The paywall paragraph brings its own limit, the number of characters
                            // before the cut, and the remaining-percent value returned at the end.
                            if (bodyItem.getType() == BodyItemType.PARAGRAPH_WITH_PAYWALL)
                            {
                                possiblePaywallLimit = bodyItem.getCharsBefore();
                                parsedPercent = bodyItem.getRemainingToReadPercent();
                            }
                            // If we are obliged to hide the next paragraph because we've reached the threshold
                            String subString = bodyItem.getText().replace(" ", "");
                            int currentParagraphLength = subString.length();
                            // A paragraph is created when the reader is not paywalled, when there
                            // is no paywall paragraph and the budget is not spent, or before the
                            // paywall paragraph has been handled.
                            if (!isPremiumPaywalled || (!therePaywall && currentChunkLength < possiblePaywallLimit) || (therePaywall && !paragraphWithPaywall))
                            {
                                cumulatedParagraphLength += currentParagraphLength;
                                convertView = createParagraph(mainBody, bodyItem, bodyItem.getLevel(), isInteractive);
                            }
                            currentChunkLength += currentParagraphLength;

                            // Truncation runs only for readers without premium.
                            if (!UtilsBase.isPremium())
                            {
                                if (therePaywall)
                                {
                                    if (bodyItem.getType() == BodyItemType.PARAGRAPH_WITH_PAYWALL)
                                    {
                                        CharSequence finalText = bodyItem.getText();
                                        // Cut to the paywall paragraph's character count plus
                                        // "...", so a limit of 120 keeps the first 120 characters.
                                        // The view is created even if the check above skipped it
                                        // and is added here directly; after that, later blocks are
                                        // held back for paywalled readers.
                                        finalText = finalText.length() > possiblePaywallLimit ? finalText.subSequence(0, possiblePaywallLimit) : finalText;
                                        bodyItem.setText(finalText + "...");

                                        convertView = convertView != null ? convertView : createParagraph(mainBody, bodyItem, bodyItem.getLevel(), isInteractive);
                                        ((TextView) convertView).setText(applyStyleForLinks(mainBody.getContext(), bodyItem.getText(), false), TextView.BufferType.SPANNABLE);
                                        mainBody.addView(convertView);
                                        paragraphWithPaywall = true;
                                    }
                                }
                                // When we reach the number of chars that is allowed, it is the paywall
                                else if (convertView != null && isPremiumPaywalled && currentChunkLength > possiblePaywallLimit)
                                {
                                    // The paragraph that crosses the budget is cut where the
                                    // budget ends. Example: with a limit of 500, 450 characters
                                    // before and this paragraph at 80, currentChunkLength is 530,
                                    // cutIndex = 80 - 30 = 50, and 30 is taken off the shown
                                    // count.
                                    int cutIndex = currentParagraphLength - (currentChunkLength - possiblePaywallLimit);
                                    cumulatedParagraphLength -= currentParagraphLength - cutIndex;

                                    bodyItem.setText(bodyItem.getText().subSequence(0, cutIndex) + "...");
                                    ((TextView) convertView).setText(applyStyleForLinks(mainBody.getContext(), bodyItem.getText(), false), TextView.BufferType.SPANNABLE);
                                    // Already added here, so the getParent check at the end of the
                                    // loop skips it.
                                    mainBody.addView(convertView);
                                }
                            }
                        }
                        else if (mArticle.getType() == ArticleType.RECIPE)
                        {
                            if (isAdvice)
                            {
                                convertView = createRecipeAdviceParagraph(mainBody.getContext(), bodyItem.getText());
                            }
                            else
                            {
                                convertView = createRecipeStepParagraph(mainBody.getContext(), bodyItem.getText());
                            }
                        }
                        else
                        {
                            convertView = createParagraph(mainBody, bodyItem, bodyItem.getLevel(), isInteractive);
                        }
                        break;
                    case QUOTE:
                        // Most blocks show only for readers who are not paywalled, or before the
                        // paywall paragraph. Under a character budget they are hidden entirely for
                        // paywalled readers.
                        if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
                        {
                            convertView = createExergue(mainBody, bodyItem, mArticle.isMagazine(), false);
                        }
						break;
					case YOUTUBE:
					case VIDEO_FENBELIX:
					case DAILYMOTION:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = ArticleBodyBuilder.createVideo(mainBody, bodyItem, mArticle);
						}
						break;
					case PHOTO:
					case SLIDE_SHOW:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = ArticleBodyBuilder.createImageDiaporama(mainBody, bodyItem, mArticleFragment, mArticle, mDiaporamaId, false);
						}
						break;
					case OPTA:
					case FREE_HTML:
					case TWEET:
					case IDALGO:
					case TABLE:
					case FACEBOOK:
					case INSTAGRAM:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createWebView(mainBody, bodyItem, bodyItem.getType() == BodyItemType.TWEET || bodyItem.getType() == BodyItemType.FACEBOOK || bodyItem.getType() == BodyItemType.INSTAGRAM, false);
						}
						break;
					case LINK:

						// Under a character budget, links and CTAs also show while the budget is
						// not spent.
						if (!isPremiumPaywalled || ((!therePaywall && currentChunkLength < possiblePaywallLimit) || (therePaywall && !paragraphWithPaywall)))
						{
							convertView = createLink(mainBody, bodyItem, mArticle);
						}
						break;
					case LIST:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createList(mainBody, bodyItem, false);
						}
						break;
					case DIVIDER:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createDivider(mainBody, false);
						}
						break;
					case FRAME:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createEnc(mainBody, bodyItem, false);
						}
						break;
					case VIDEO_WEBVIEW:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createWebViewUrl(mainBody, bodyItem);
						}
						break;
					case TV_AUDIENCE:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createATV(mainBody, bodyItem);
						}
						break;
					case QUIZ:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createQuz(mainBody, bodyItem);
						}
						break;
					case CTALINK:
					case CTADEEPLINK:
						if (!isPremiumPaywalled || ((!therePaywall && currentChunkLength < possiblePaywallLimit) || (therePaywall && !paragraphWithPaywall)))
						{
							// Welcome-pack articles use the CTA that falls back to a login prompt.
							if (mIsWelcomePack)
							{
								convertView = createWelcomePackCtaLink(mainBody, bodyItem);
							}
							else
							{
								convertView = createCtaLink(mainBody, bodyItem, false);
							}
						}
						break;
					case FILE:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = proceedWithFile(mainBody, bodyItem, mArticle);
						}
						break;
					case PRODUCT_BLOCK:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = createProductBlock(mainBody, bodyItem, mArticle != null ? mArticle.getId() : null, mArticle != null ? mArticle.isPartnerArticle() : false);
						}
						break;
					case PERSON_DATA_TABLE:
						if (!isPremiumPaywalled || (therePaywall && !paragraphWithPaywall))
						{
							convertView = ArticleBodyBuilder.createPersonalDataTable(mainBody, bodyItem);
						}
						break;
					default:
						break;
				}
				// The final gate adds the view when the reader is not paywalled, the budget is not
				// spent, or the paywall paragraph is not yet reached, and only if the view has no
				// parent yet.
				if (convertView != null && ((!isPremiumPaywalled || currentChunkLength < possiblePaywallLimit || (therePaywall && !paragraphWithPaywall)) & convertView.getParent() == null))
				{
					mainBody.addView(convertView);
					// Right after the first paragraph of an article or flash, the single
					// cross-link placeholder is added.
					if ((mArticle.getType() == ArticleType.ARTICLE || mArticle.getType() == ArticleType.FLASH) && bodyItem.getType() == BodyItemType.PARAGRAPH && crossLinkCount == 0)
					{
						convertView = LayoutInflater.from(mainBody.getContext()).inflate(R.layout.view_article_cross_link_placeholder, mainBody, false);
						mainBody.addView(convertView);
						crossLinkCount += 1;
					}
				}
			}
            // End markers: a cross-link placeholder if none was added yet, and always an
            // in-content placeholder, both tagged "cross_link_end".
            if (mArticle.getType() == ArticleType.ARTICLE || mArticle.getType() == ArticleType.FLASH)
            {
                if (crossLinkCount == 0)
                {
                    View endCrossLink = LayoutInflater.from(mainBody.getContext()).inflate(R.layout.view_article_cross_link_placeholder, mainBody, false);
                    endCrossLink.findViewById(R.id.article_cross_link_placeholder).setTag("cross_link_end");
                    mainBody.addView(endCrossLink);
                }
                View endCrossLinkInContent = LayoutInflater.from(mainBody.getContext()).inflate(R.layout.view_article_cross_link_in_content_placeholder, mainBody, false);
                endCrossLinkInContent.findViewById(R.id.article_cross_link_in_content_placeholder).setTag("cross_link_end");
                mainBody.addView(endCrossLinkInContent);
            }
            // With a paywall paragraph, the percent comes from that item, or stays 100 if it was
            // never reached. Otherwise it is the unshown share: 500 shown of 2000 gives 75, and
            // all shown gives 0. With no paragraph text the ratio is 0/0, NaN casts to 0, and the
            // result is 100.
            parsedPercent = therePaywall ? parsedPercent : (100 - (int) (100.0f * (cumulatedParagraphLength / (float) currentChunkLength)));
            return parsedPercent;
        }
		return 99;
	}

	/**
	 * Builds a selectable paragraph or header for build, after first inserting any ad block due at
	 * this position. Normal paragraphs advance both counters; headers advance neither and are
	 * passed to the summary host. Selecting text offers a search entry, plus a report-mistake
	 * entry when the article allows it and mArticleFrom is not 12. Returns null on failure.
	 */
	public TextView createParagraph(final ViewGroup viewContainer, final BodyItem item, final int type, boolean isInteractive)
	{
		try
		{
			// Insert ad blocks when the paragraph counter reaches the configured positions
			if (UtilsBase.isNetworkAvailable(viewContainer.getContext()) && CommonsBase.sConfiguration.isNexusEnable() && isInteractive)
			{
				// When canBlockAdsForNewUsers returns true, all three ads are held back.
				if (!AdsUtils.canBlockAdsForNewUsers(viewContainer.getContext(), 3))
				{
					// The first ad also serves premium-ads readers when the article allows ads for
					// them; the second and third need regular ads. Each inserted ad raises
					// mParagraphsCounter before the next check, so with first and second positions
					// 2 and 3, both ads go in before the same paragraph.
					if (((AdsUtils.canShowAds() && mArticle.canDisplayAds()) || (AdsUtils.isPremiumAds() && mArticle.canDisplayAdsForPremiumUsers())) && mParagraphsCounter == CommonsBase.sConfiguration.getArticleFirstBlocPosition() && !TextUtils.isEmpty(mBlockPageId))
					{
						// Case we want to show the first ad
						createAdsBlock(viewContainer, mBlockPageId, 2, mArticle, mArticleFragment, 2);
						mParagraphsCounter++;

					}

					if (AdsUtils.canShowAds() && mArticle.canDisplayAds())
					{
						// Case we want to show a second ad
						if (mParagraphsCounter == CommonsBase.sConfiguration.getArticleSecondBlocPosition() && !TextUtils.isEmpty(mBlockPage2Id))
						{
							createAdsBlock(viewContainer, mBlockPage2Id, 2, mArticle, mArticleFragment, 3);
							mParagraphsCounter++;

						}

						// Case we want to show a third ad
						if (mParagraphsCounter == CommonsBase.sConfiguration.getArticleThirdBlocPosition() && !TextUtils.isEmpty(mBlockPage3Id))
						{
							createAdsBlock(viewContainer, mBlockPage3Id, 2, mArticle, mArticleFragment, 4);
							mParagraphsCounter++;
						}
					}
				}
			}
			int paragraphType = NORMAL_TEXT;
			if (type >= 1 && type <= 3)
			{
				paragraphType = type == 3 ? SIMPLE_HEADER_TEXT : MAIN_HEADER_TEXT;
			}

			if (paragraphType == NORMAL_TEXT)
			{
				mParagraphsCounter++;
				mRealParagraphsCounter++;
			}

			final String text = item.getText();

			// If creation fails this is null; the next line then throws, the catch below reports
			// it, and null is returned.
			TextView paragraph = ArticleBodyBuilder.createSimplifiedParagraph(viewContainer, item, type, true, false);
			paragraph.setTextIsSelectable(true);

			paragraph.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{
				@Override
				public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
				{
					menu.add(viewContainer.getResources().getString(R.string.article_menu_search));
					if (mArticle != null && mArticle.canShowReportMistake(viewContainer.getContext()) && mArticleFrom != 12)
					{
						menu.add(viewContainer.getResources().getString(R.string.article_signal_error_label_short));
					}
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
				{
					// Returning false tells the framework the menu needs no update.
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
				{
					if (menuItem.getTitle().toString().equals(viewContainer.getResources().getString(R.string.article_menu_search)))
					{
						String search = getSelectedText(paragraph);
						if (!TextUtils.isEmpty(search))
						{
							if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
							{
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("search", search);
								((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).openActivity(viewContainer.getContext(), 13, params);
							}
						}
						actionMode.finish();
						return true;
					}

					else if (menuItem.getTitle().toString().equals(viewContainer.getResources().getString(R.string.article_signal_error_label_short)))
					{
						String search = getSelectedText(paragraph);
						// Needs a non-empty selection and a fragment. The action mode closes
						// whether or not the report is sent.
						if (!TextUtils.isEmpty(search) && viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface && !TextUtils.isEmpty(search) && mArticleFragment != null)
						{
							mArticleFragment.handleReportMistakeClick(search);
						}
						actionMode.finish();
						return true;
					}
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode actionMode)
				{

				}
			});

			// Headers go to the summary host with their raw, unparsed text.
			if (paragraphType != NORMAL_TEXT && mSummaryHost != null)
			{
				mSummaryHost.putSummaryHeader(text, paragraph);
			}

			return paragraph;
		}
		catch (Exception e)
		{
			if (viewContainer.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface)
			{
				((LeFenbelixApplicationInterface) viewContainer.getContext().getApplicationContext()).handleException(e);
			}
		}
		return null;
	}

	/**
	 * Ad ids exactly as given to the constructor; nothing in this class reassigns them.
	 */
	public String getmBlockPage2Id()
	{
		return mBlockPage2Id;
	}

	public String getmBlockPage3Id()
	{
		return mBlockPage3Id;
	}

	public String getmBlockPageId()
	{
		return mBlockPageId;
	}

}
