/*
 * Fills a gazette card's media block from the card data. dataChanged picks a branch by media type,
 * fills and shows the matching views, and notes which view should animate. It then queues that
 * view, and the legend if one is shown, in the inherited animation list. Visibility changes go
 * through handleGif, so only GIF media reacts when the card is shown or hidden. Video types hand
 * playback to the application through LeFenbelixApplicationInterface, and URL and EMBED media
 * render in a WebView.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.data.model.gazette.AnimationType;
import fr.fentefen.lefigarov3.data.model.gazette.MediaType;
import fr.fentefen.lefigarov3.data.model.gazette.PositionType;
import fr.fentefen.lefigarov3.data.model.gazette.SkinLegendType;
import fr.fentefen.lefigarov3.data.model.gazette.ViewAnimationItem;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class NormalCardView extends DefaultCardView {

    public NormalCardView(Context context) {
        super(context);
    }

    public NormalCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NormalCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    int getLayoutId() {
        // The layout must contain every view id looked up below (image, digit, quote, webview,
        // legend, video_play and their layouts), or findViewById returns null and the casts or
        // calls fail.
        return R.layout.view_gazette_embedl;
    }

    /**
     * Nothing to prepare here; all binding happens in dataChanged.
     */
    @Override
    void init() {
    }

    /**
     * Acts only on GIF media with a non-empty URL; any other card is left untouched, so calling it
     * for every visibility change is harmless.
     */
    private void handleGif() {
        if (mCard.getMedia() != null && mCard.getMedia().getMediaType().equals(MediaType.GIF) && !TextUtils.isEmpty(mCard.getMedia().getUrl())) {
            // A visible card gets the animated GIF through Glide, with the placeholder shown while
            // it loads; a hidden card gets the static placeholder, so the GIF is loaded again each
            // time the card becomes visible.
            if (mIsViewVisible) {
                Glide.with(getContext()).asGif().load(mCard.getMedia().getUrl()).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.image));
            } else {
                ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
            }
        }
    }

    @Override
    void visibilityChanged() {
        // Visibility only matters for GIF media, so this just re-runs handleGif with the current
        // visibility flag.
        handleGif();
    }

    @Override
    void dataChanged() {
        // A missing media object or an undefined type hides the whole media area and skips the
        // legend.
        if (mCard.getMedia() == null || mCard.getMedia().getMediaType() == MediaType.NOT_DEFINED) {
            findViewById(R.id.rest_media_layout).setVisibility(GONE);
        } else {
            View animationView = null;
            // Four activity margins are taken off the screen width, e.g. a 1080 px screen with a
            // 32 px margin gives 1080 - 128 = 952 px, which every image request below passes to
            // buildImageUrl.
            int maxWidth = UtilsBase.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.activity_margin) * 4;
            // A branch sets animationView only when its required field is present; types not
            // listed here, or a branch whose data or URL is empty, leave it null, which hides the
            // media area below.
            switch (mCard.getMedia().getMediaType()) {
                case DIGIT:
                    // DIGIT needs its data, which is shown as HTML; the color and the image are
                    // optional extras.
                    if (!TextUtils.isEmpty(mCard.getMedia().getData())) {
                        findViewById(R.id.digit_layout).setVisibility(VISIBLE);
                        ((TextView) findViewById(R.id.digit)).setText(Html.fromHtml(mCard.getMedia().getData()));
                        if (!TextUtils.isEmpty(mCard.getMedia().getColor())) {
                            // Color.parseColor throws IllegalArgumentException on a string it
                            // cannot parse, so an unparseable color keeps the layout background.
                            setParsedBackgroundColor(R.id.digit_layout, mCard.getMedia().getColor());
                        }

                        if (!TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                            // The focus point is set before the image is requested so the crop
                            // uses it.
                            if (mCard.getMedia().getFocusPoint() != null) {
                                ((FocusPointImageView) findViewById(R.id.digit_image)).setFocusPoint(mCard.getMedia().getFocusPoint().getX(), mCard.getMedia().getFocusPoint().getY());
                            }
                            findViewById(R.id.digit_image_layout).setVisibility(VISIBLE);
                            UtilsBase.setImage((ImageView) findViewById(R.id.digit_image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, maxWidth, false, false), true);
                        }
                        findViewById(R.id.rest_media_layout).setVisibility(VISIBLE);
                        // The digit text is what animates, not its background layout or image.
                        animationView = findViewById(R.id.digit);
                    }
                    break;
                case QUOTE:
                    if (!TextUtils.isEmpty(mCard.getMedia().getData())) {
                        findViewById(R.id.quote_layout).setVisibility(VISIBLE);
                        ((TextView) findViewById(R.id.quote)).setText(Html.fromHtml(mCard.getMedia().getData()));
                        if (!TextUtils.isEmpty(mCard.getMedia().getColor())) {
                            setParsedBackgroundColor(R.id.quote_layout, mCard.getMedia().getColor());
                        }

                        // The author line is optional; if it is empty, the text already in
                        // quote_author is left unchanged.
                        if (!TextUtils.isEmpty(mCard.getMedia().getXrgAuthor())) {
                            ((TextView) findViewById(R.id.quote_author)).setText(Html.fromHtml(mCard.getMedia().getXrgAuthor()));
                        }

                        if (!TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                            if (mCard.getMedia().getFocusPoint() != null) {
                                ((FocusPointImageView) findViewById(R.id.quote_image)).setFocusPoint(mCard.getMedia().getFocusPoint().getX(), mCard.getMedia().getFocusPoint().getY());
                            }
                            findViewById(R.id.quote_image_layout).setVisibility(VISIBLE);
                            UtilsBase.setImage((ImageView) findViewById(R.id.quote_image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, maxWidth, false, false), true);
                        }
                        findViewById(R.id.rest_media_layout).setVisibility(VISIBLE);
                        animationView = findViewById(R.id.quote);
                    }
                    break;
                case IMAGE:
                    // With an empty URL the image gets the placeholder, but animationView stays
                    // null, so the media area ends up hidden anyway.
                    if (!TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                        if (mCard.getMedia().getFocusPoint() != null) {
                            ((FocusPointImageView) findViewById(R.id.image)).setFocusPoint(mCard.getMedia().getFocusPoint().getX(), mCard.getMedia().getFocusPoint().getY());
                        }
                        UtilsBase.setImage((ImageView) findViewById(R.id.image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, maxWidth, false, false), true);
                        findViewById(R.id.rest_media_layout).setVisibility(VISIBLE);
                        animationView = findViewById(R.id.image);
                    } else {
                        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
                    }
                    break;
                case GIF:
                    // Unlike IMAGE, GIF always shows and animates the media area, even when its
                    // URL is empty and handleGif does nothing.
                    handleGif();
                    findViewById(R.id.rest_media_layout).setVisibility(VISIBLE);
                    animationView = findViewById(R.id.image);
                    break;
                case YOUTUBE:
                    // The data carries the video id and is required; the URL is only the
                    // thumbnail, and the placeholder stands in without it.
                    if (!TextUtils.isEmpty(mCard.getMedia().getData())) {
                        if (!TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                            UtilsBase.setImage((ImageView) findViewById(R.id.image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, maxWidth, false, false), true);
                        } else {
                            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
                        }
                        findViewById(R.id.rest_media_layout).setVisibility(VISIBLE);
                        // The whole media area animates so the thumbnail and the play button move
                        // together.
                        animationView = findViewById(R.id.rest_media_layout);
                        findViewById(R.id.video_play).setVisibility(VISIBLE);
                        // Each rebind replaces the previous listener; the click reads mCard and
                        // mPushTitle when it happens, not when the card was bound.
                        findViewById(R.id.video_play).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click does nothing unless the application implements
                                // LeFenbelixApplicationInterface. The stat is sent before the player
                                // opens.
                                if (getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("title", mPushTitle);
                                    data.put("video_data", mCard.getMedia().getData());
                                    StatsManager.handleStat(getContext(), 3005, data);

                                    Map<String, Object> param = new HashMap<>();
                                    param.put("video_id", mCard.getMedia().getData());
                                    ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 5, param);
                                }
                            }
                        });
                    }
                    break;
                case BRIGHTCOVE:
                    // Same flow as YOUTUBE, but a different stat code and activity code are used,
                    // and account and policy keys go along with the video id.
                    if (!TextUtils.isEmpty(mCard.getMedia().getData())) {
                        if (!TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                            UtilsBase.setImage((ImageView) findViewById(R.id.image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, maxWidth, false, false), true);
                        } else {
                            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
                        }
                        findViewById(R.id.rest_media_layout).setVisibility(VISIBLE);
                        animationView = findViewById(R.id.rest_media_layout);
                        findViewById(R.id.video_play).setVisibility(VISIBLE);
                        findViewById(R.id.video_play).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("title", mPushTitle);
                                    data.put("video_data", mCard.getMedia().getData());
                                    StatsManager.handleStat(getContext(), 3004, data);
                                    Map<String, Object> param = new HashMap<>();
                                    param.put("video_id", mCard.getMedia().getData());
                                    param.put("account_id", "YOUR_BRIGHTCOVE_ACCOUNT_ID");
                                    param.put("policy_key", "YOUR_BRIGHTCOVE_POLICY_KEY");
                                    ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 1, param);
                                }
                            }
                        });
                    }
                    break;
                case URL:
                    // URL media renders the page in the WebView instead of the image layout, and
                    // rest_media_layout is not made visible by this branch.
                    if (!TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                        WebView webView = (WebView) findViewById(R.id.webview);
                        webView.setVisibility(VISIBLE);
                        animationView = webView;

                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebChromeClient(new WebChromeClient());
                        // Setting a WebViewClient keeps link navigation inside this WebView
                        // instead of handing it to an external browser.
                        webView.setWebViewClient(new WebViewClient());

                        webView.loadUrl(mCard.getMedia().getUrl());
                    }
                    break;
                case EMBED:
                    // EMBED data is an HTML snippet stored with its entities escaped, such as
                    // &lt;iframe&gt;, and is unescaped to <iframe> before loading.
                    if (!TextUtils.isEmpty(mCard.getMedia().getData())) {
                        WebView webView = (WebView) findViewById(R.id.webview);
                        webView.setVisibility(VISIBLE);
                        animationView = webView;

                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        webView.setWebChromeClient(new WebChromeClient());
                        webView.setWebViewClient(new WebViewClient());

                        // With a null base URL the snippet loads with about:blank as its origin,
                        // and the explicit utf-8 keeps accented text intact.
                        webView.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(mCard.getMedia().getData()),
                                "text/html", "utf-8", null);
                    }
                    break;
            }

            // The legend is handled only when some media view was bound, so a card whose media
            // failed its checks shows no legend either.
            if (animationView != null) {
                if (mCard.getMedia().getAnimationType() != AnimationType.NO_ANIMATION) {
                    mAnimationList.add(new ViewAnimationItem(animationView, mCard.getMedia().getAnimationType()));
                }

                // The legend needs all four checks to pass: a legend object, a defined position, a
                // defined skin and a non-empty label.
                if (mCard.getLegend() != null && mCard.getLegend().getPositionType() != PositionType.NOT_DEFINED
                        && mCard.getLegend().getSkinType() != SkinLegendType.NOT_DEFINED && !TextUtils.isEmpty(mCard.getLegend().getLabel())) {
                    // The position type supplies the FrameLayout gravity, which places the legend
                    // within the media area.
                    findViewById(R.id.legend_layout).setVisibility(VISIBLE);
                    ((FrameLayout.LayoutParams) findViewById(R.id.legend_layout).getLayoutParams()).gravity = mCard.getLegend().getPositionType().getPosition();
                    // The skin type maps to a color resource, resolved through UtilsBase.getColor.
                    findViewById(R.id.legend).setBackgroundColor(UtilsBase.getColor(getResources(), mCard.getLegend().getSkinType().getColor()));
                    ((TextView) findViewById(R.id.legend)).setText(Html.fromHtml(mCard.getLegend().getLabel()));
                    if (mCard.getLegend().getAnimationType() != AnimationType.NO_ANIMATION) {
                        // The legend animates on its own, after the media view in the list.
                        mAnimationList.add(new ViewAnimationItem(findViewById(R.id.legend), mCard.getLegend().getAnimationType()));
                    }
                }
            } else {
                // Reached when the media type is defined but its branch bound nothing.
                findViewById(R.id.rest_media_layout).setVisibility(GONE);
            }
        }
    }

    /**
     * Nothing is paused or resumed here, so a loaded WebView or a playing GIF is not stopped.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
