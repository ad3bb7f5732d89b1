package fr.fentefen.lefigarov3.ui.utils;

import android.content.Context;

import fr.fentefen.lefigarov3.utils.BaseActivityHelper;

/**
 * Opens the screens that show a media. The app has no player or gallery screen of its own: the web
 * videos (a page, YouTube, Dailymotion), the streams, the diaporama and the single images open in
 * the app's web view screen.
 */
public class MediaActivityHelper {

    public static void openVideoWebViewActivity(Context context, String url) {
        BaseActivityHelper.openWebViewActivity(context, url, null);
    }

    /**
     * E.g. id "abc" opens https://www.youtube.com/watch?v=abc.
     */
    public static void openYouTubeActivity(Context context, String videoId) {
        openVideoWebViewActivity(context, "https://www.youtube.com/watch?v=" + videoId);
    }

    /**
     * E.g. id "x7" opens https://www.dailymotion.com/video/x7.
     */
    public static void openDailymotionActivity(Context context, String videoId) {
        openVideoWebViewActivity(context, "https://www.dailymotion.com/video/" + videoId);
    }

    /**
     * A stream or video URL plays in the web view; a video known only by its id has no page to open.
     */
    public static void openUnifiedVideoActivity(Context context, String url, String videoId, String title, String key,
                                                String type, boolean isLive, boolean isAudio, boolean withAds) {
        if (url != null) {
            openVideoWebViewActivity(context, url);
        }
    }

    /** Shows the diaporama image that was clicked. */
    public static void openDiaporamaActivity(Context context, String articleId, String imageUrl, String diaporamaId, boolean isVideo) {
        openVideoWebViewActivity(context, imageUrl);
    }

    /** Shows the slide that was clicked; the other slides' URLs, credits and captions have no screen. */
    public static void openDiaporamaUrlsActivity(Context context, String imageUrl, String[] imagesUrls, String[] credits, String[] captions) {
        openVideoWebViewActivity(context, imageUrl);
    }

    public static void openSingleImageActivity(Context context, String imageUrl, int position, String legend, String copyright) {
        openVideoWebViewActivity(context, imageUrl);
    }
}
