/*
 * Holds display switches, text-size multipliers, image aspect ratios, font resources and position
 * codes for the article detail screen, as static fields that any class can read and, apart from
 * the final ones, reassign at runtime.
 */
package fr.fentefen.lefigarov3;

import android.view.View;

public class ArticleDetailsCommons extends CommonsBase {
    public static boolean DIFFERENT_TREAT_FLASH = false;
    public static boolean SHOW_TAGS = true;
    public static boolean SHOW_THM = true;
    public static boolean LINKS_UNDERLINED = true;
    public static boolean CHANGE_LINKS_COLOR = false;
    public static boolean VIDEO_ARTICLE_SHOULD_HAVE_PLACEHOLDER = false;
    public static boolean DIFFERENT_TREAT_LABEL_IN_ARTICLE = false;
    public static boolean ARTICLE_DETAILS_IS_AUTHOR_OF_QUOTE_UPPERCASE = false;
    public static final int MAX_HOT_TAGS_IN_ARTICLE = 4;
    public static final String SEARCH_TAG_START_URL = "http://plus.publisher.example/tag/";
    public static boolean SHOW_IMAGES_IN_HOT_TAGS = true;
    public static boolean SHOW_LEGEND_MAIN_MEDIA = true;
    public static float TEXT_QUOTE_LEGEND_MULTIPLIER = 1.3f;
    public static float TEXT_QUOTE_AUTHOR_MULTIPLIER = 0.85f;
    public static float TEXT_LIVE_POST_REMINDER_MULTIPLIER = 1.00f;
    public static float TEXT_SNIPPET_MULTIPLIER = 1.1f;
    public static float ARTICLE_DETAILS_MAIN_IMAGE_ASPECT_RATIO = 1.76f;
    public static float ARTICLE_DETAILS_VIDEO_MAIN_IMAGE_ASPECT_RATIO = 1.76f;
    public static float ARTICLE_DETAILS_RECIPE_MAIN_IMAGE_ASPECT_RATIO = 0.9f;
    public static float ARTICLE_DETAILS_SERIE_MAIN_IMAGE_ASPECT_RATIO = 0.66f;
    public static boolean SHOW_SUBSCRIBE_AUTHOR = true;
    public static boolean SHOW_SUBSCRIBE_CHEF = false;
    /**
     * These are font resource ids from the articledetails module, so reassigning one takes another
     * R.font id, not a font object.
     */
    public static int ARTICLE_DETAILS_LINK_TITLE_FONT = fr.fentefen.articledetails.R.font.sourcesanspro_semibold;
    public static int ARTICLE_DETAILS_LINK_TEXT_FONT = fr.fentefen.articledetails.R.font.notoserif_bold;
    public static float TEXT_HEADER_MULTIPLIER = 1.1f;
    /**
     * Codes 0 to 3 are plain, distinct ints, and any code that branches on them must agree on
     * these values.
     */
    public static final int ARTICLE_ONLY = 0;
    public static final int ARTICLE_FIRST = 1;
    public static final int ARTICLE_MIDDLE = 2;
    public static final int ARTICLE_LAST = 3;
    /**
     * These use Android visibility constants: VISIBLE shows the view, and GONE hides it and frees
     * its layout space.
     */
    public static int ARTICLE_DETAILS_SUMMARY_HEADER_BOTTOM_LINE_VISIBILITY = View.VISIBLE;
    public static int ARTICLE_DETAILS_SUMMARY_TITLE_LEFT_LINE_VISIBILITY = View.GONE;

    /**
     * Index 0 holds the add-favourite body string and index 1 the remove one, so callers pick the
     * message by position.
     */
    public static final int[] FAVOURITES_POP_UP_BODY = new int[]{fr.fentefen.articledetails.R.string.favourite_article_add_body, fr.fentefen.articledetails.R.string.favourite_article_remove_body};
}
