/*
 * Routes a numeric screen code and a map of named parameters to the helper that launches the
 * matching activity, and holds the launchers for the main screen and the deep-link screen.
 * openActivity reads typed values out of the map and skips the launch without error when required
 * keys are missing. It then hands the values to the article, media, web, gazette, conversation or
 * section helpers. Unknown codes do nothing.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.fentefen.lefigarov3.ui.activities.MainActivity;
import fr.fentefen.lefigarov3.ui.activities.MainDeeplinkActivity;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;

import java.util.Map;

public class ActivityHelper extends BaseActivityHelper
{
    /**
     * Each case checks only that its required keys are present. The casts that follow expect exact
     * runtime types: Long for category_id, Integer for article_from, String for article_id and
     * String[] for articles. A value of another type throws ClassCastException out of this method.
     * A null map skips every case except 2.
     */
    public static void openActivity (Context context, int activityToOpen, Map<String, Object> extraParams) {
        switch (activityToOpen) {
            case 2:
                openMainActivity(context);
                break;

            case 3:
                // type is optional and reaches the web view helper as null when absent.
                if (extraParams != null && extraParams.get ("url") != null) {
                    BaseActivityHelper.openWebViewActivity(context, extraParams.get("url").toString(), (String) extraParams.get("type"));
                }
                break;

            case 4:
                if (extraParams != null && extraParams.get("category_id") != null
                        && extraParams.get("article_id") != null
                        && extraParams.get("article_from") != null) {

                    // article_post_id is optional: it stays null when absent, and any non-null
                    // value is passed in its string form.
                    String articlePostId = null;
                    if (extraParams.get("article_post_id") != null) {
                        articlePostId = extraParams.get("article_post_id").toString();
                    }


                    // articles and slide_tag are optional and become null when absent.
                    ArticleActivityHelper.openArticlesActivity(context,
                            (Long) extraParams.get("category_id"),
                            (String) extraParams.get("article_id"),
                            (Integer) extraParams.get("article_from"),
                            extraParams.get("articles") != null ? (String[]) extraParams.get("articles") : null,
                            extraParams.get("slide_tag") != null ? extraParams.get("slide_tag").toString() : null,
                            articlePostId);
                }
                break;

            case 6:
                if (extraParams != null && extraParams.get("category_id") != null
                        && extraParams.get("article_url") != null
                        && extraParams.get("article_from") != null) {
                    ArticleActivityHelper.openSingleArticleUrlActivity(context,
                            (Long) extraParams.get("category_id"),
                            extraParams.get("article_url").toString(),
                            (Integer) extraParams.get("article_from"));
                }
                break;

            case 16:
                if (extraParams != null && extraParams.get("url") != null) {
                    String legend = "";
                    String copyright = "";

                    if (extraParams.get("legend") != null) {
                        legend = extraParams.get("legend").toString();
                    }
                    if (extraParams.get("copyright") != null) {
                        copyright = extraParams.get("copyright").toString();
                    }

                    MediaActivityHelper.openSingleImageActivity(context, extraParams.get("url").toString(), -1, legend, copyright);
                }
                break;

            case 7:
                if (extraParams != null && extraParams.get("video_id") != null) {
                    MediaActivityHelper.openYouTubeActivity(context, extraParams.get("video_id").toString());
                }
                break;

            case 17:
                if (extraParams != null && extraParams.get("url") != null) {
                    openMainDeepLinkActivity(context, extraParams.get("url").toString());
                }
                break;
            case 10:
                if (extraParams != null && extraParams.get("gazette_url") != null
                        && extraParams.get("gazette_title") != null) {
                    // Only this case and case 11 catch launch failures; they hand them to
                    // UtilsBase.handleException instead of letting them propagate to the caller.
                    try {
                        GazetteActivityHelper.openGazetteActivity(context,
                                extraParams.get("gazette_url").toString(),
                                extraParams.get("gazette_title").toString(),
                                true);
                    } catch (Exception e) {
                        UtilsBase.handleException(e);
                    }
                }
                break;
            case 11:
                if (extraParams != null && extraParams.get("convo_id") != null
                        && extraParams.get("convo_title") != null) {
                    // convo_id may be any object whose string form is a number. For example, "42"
                    // becomes 42L, while "abc" makes Long.parseLong throw, which is caught below.
                    try {
                        ConvoActivityHelper.openSmsActivity(context,
                                Long.parseLong(extraParams.get("convo_id").toString()),
                                extraParams.get("convo_title").toString());
                    } catch (Exception e) {
                       UtilsBase.handleException(e);
                    }
                }
                break;
            case 9:
                // Unlike the other cases, no key is required here, so missing entries reach the
                // helper as null.
                if (extraParams != null) {
                    ArticleHPActivityHelper.INSTANCE.openSingleSectionCategoryActivity(context,
                            (Long) extraParams.get("category_id"),
                            (String) extraParams.get("label"),
                            (String) extraParams.get("display_label"),
                            (String) extraParams.get("type_ranking"),
                            (String) extraParams.get("url"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity already sits in the task, the activities above
     * it are finished instead of a new copy being stacked on top of them.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Set the right behavior flags
        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * Sends the link as an ACTION_VIEW intent aimed explicitly at MainDeeplinkActivity, with the
     * parsed URI as data. The is_coming_from_app=true extra makes an in-app launch distinguishable
     * from one started by an external link.
     */
    public static void openMainDeepLinkActivity(Context context, String deepLink) {
        Intent intent = new Intent(context, MainDeeplinkActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));
        intent.putExtra("is_coming_from_app", true);
        context.startActivity(intent);
    }
}
