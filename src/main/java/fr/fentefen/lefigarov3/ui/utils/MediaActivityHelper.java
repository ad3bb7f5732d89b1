package fr.fentefen.lefigarov3.ui.utils;

import android.content.Context;

import fr.fentefen.lefigarov3.utils.BaseActivityHelper;

/**
 * Opens the screens that show a media. The web videos (a page, YouTube, Dailymotion) play in the
 * app's web view screen.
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
}
