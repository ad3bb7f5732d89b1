/*
 * A contract for the gazette card table: its content authority and URIs, its MIME types, its
 * column names, and a table of column definitions. Helpers build card URIs from ids, and
 * getCategoryFromUri reads the category back out of the URI built by buildCardCategory.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class GazetteDatabaseContract {

    public static final String CONTENT_AUTHORITY = "com.lefigaro.madamefigaro.gazette";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String PATH_CARD = "card";

    /**
     * Column names and helpers for the card table. BaseColumns adds _ID and _COUNT, and _ID is not
     * listed in CREATE_UPDATE_TABLE.
     */
    public static final class CardEntry implements BaseColumns {

        /**
         * The table name equals the URI path segment "card".
         */
        public static final String TABLE_NAME = PATH_CARD;
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CARD).build();

        /**
         * The directory type is vnd.android.cursor.dir/com.lefigaro.madamefigaro.gazette/card. The
         * item type below uses the cursor.item base in the same way.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_CARD;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_CARD;

        public static final String COLUMN_CARD_ID = "card_id";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_GROUP_NAME = "group_name";
        public static final String COLUMN_GAZETTE_TITLE = "gazette_title";
        public static final String COLUMN_RELATED_SECTION = "related_section";
        public static final String COLUMN_RELATED_LABEL = "related_label";
        public static final String COLUMN_MAIN_BACKGROUND = "main_background";
        public static final String COLUMN_SKIN = "skin";
        public static final String COLUMN_COLOR = "color";
        public static final String COLUMN_RELATED_ARTICLE_URL = "related_article_url";
        public static final String COLUMN_IS_RELATED_ARTICLE_INTERNAL = "is_related_article_internal";
        public static final String COLUMN_QCM_DATA = "qcm_data";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_LEGEND = "legend";
        public static final String COLUMN_SUBTITLE = "subtitle";
        public static final String COLUMN_LOTTIE_ANIMATION = "lottie_animation";
        public static final String COLUMN_MEDIA = "media";
        public static final String COLUMN_VERSO = "verso";
        public static final String COLUMN_PIXEL_TRACKER = "pixel_tracker";
        public static final String COLUMN_LOGO = "logo";
        public static final String COLUMN_CHAPO = "chapo";
        public static final String COLUMN_SPONSOR_LOGO = "sponsor_logo";
        public static final String COLUMN_WEB_URL = "web_url";
        public static final String COLUMN_SPONSOR_URL = "sponsor_url";
        public static final String COLUMN_ARTICLES = "articles";
        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";

        /**
         * Building blocks for the column clauses. NOT_NULL_DEFAULT starts with a space, so
         * INTEGER_TYPE + NOT_NULL_DEFAULT + 0 yields "INTEGER NOT NULL DEFAULT 0".
         */
        private static final String INTEGER_TYPE = "INTEGER";
        private static final String TEXT_TYPE = "TEXT";
        private static final String INTEGER_DEFAULT_ZERO = INTEGER_TYPE + " DEFAULT " + 0;
        private static final String NOT_NULL_DEFAULT = " NOT NULL DEFAULT ";

        /**
         * Each entry pairs a column name with its SQL type and constraints. For example, articles
         * becomes "TEXT NOT NULL DEFAULT ''" and card_id becomes "INTEGER DEFAULT 0". The last
         * four columns are NOT NULL with a default, so a row inserted without them still gets a
         * value.
         */
        public static final String[][] CREATE_UPDATE_TABLE = new String[][]{
                {COLUMN_CARD_ID, INTEGER_DEFAULT_ZERO},
                {COLUMN_TYPE, TEXT_TYPE},
                {COLUMN_GROUP_NAME, TEXT_TYPE},
                {COLUMN_GAZETTE_TITLE, TEXT_TYPE},
                {COLUMN_RELATED_SECTION, TEXT_TYPE},
                {COLUMN_RELATED_LABEL, TEXT_TYPE},
                {COLUMN_MAIN_BACKGROUND, TEXT_TYPE},
                {COLUMN_SKIN, TEXT_TYPE},
                {COLUMN_COLOR, TEXT_TYPE},
                {COLUMN_RELATED_ARTICLE_URL, TEXT_TYPE},
                {COLUMN_IS_RELATED_ARTICLE_INTERNAL, INTEGER_DEFAULT_ZERO},
                {COLUMN_QCM_DATA, TEXT_TYPE},
                {COLUMN_TITLE, TEXT_TYPE},
                {COLUMN_LEGEND, TEXT_TYPE},
                {COLUMN_SUBTITLE, TEXT_TYPE},
                {COLUMN_LOTTIE_ANIMATION, TEXT_TYPE},
                {COLUMN_MEDIA, TEXT_TYPE},
                {COLUMN_VERSO, TEXT_TYPE},
                {COLUMN_PIXEL_TRACKER, TEXT_TYPE},
                {COLUMN_LOGO, TEXT_TYPE},
                {COLUMN_CHAPO, TEXT_TYPE},
                {COLUMN_SPONSOR_LOGO, TEXT_TYPE},
                {COLUMN_WEB_URL, TEXT_TYPE},
                {COLUMN_SPONSOR_URL, TEXT_TYPE},
                {COLUMN_ARTICLES, TEXT_TYPE + NOT_NULL_DEFAULT + "''"},
                {COLUMN_POSITION, INTEGER_TYPE + NOT_NULL_DEFAULT + 0},
                {COLUMN_CATEGORY_ID, INTEGER_TYPE + NOT_NULL_DEFAULT + 0},
                {COLUMN_UPDATE_TIMESTAMP, INTEGER_TYPE + NOT_NULL_DEFAULT + 0},
        };

        public static Uri buildCardUri(long cardId) {
            return ContentUris.withAppendedId(CONTENT_URI, cardId);
        }

        /**
         * Appends "card" again and then the id, so 7 gives .../card/card/7. That three-segment
         * path is the shape getCategoryFromUri expects.
         */
        public static Uri buildCardCategory(long categoryId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_CARD).appendPath(String.valueOf(categoryId)).build();
        }

        /**
         * Returns path segment index 2. For .../card/card/7 the segments are card, card, 7, so the
         * result is "7". A URI with fewer than three segments throws IndexOutOfBoundsException.
         */
        public static String getCategoryFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }
}
