package fr.fentefen.lefigarov3.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Represents the structure of the Horoscope database.
 */
public class HoroscopeDatabaseContract {

    public static final String CONTENT_AUTHORITY = "com.lefigaro.madamefigaro.horoscope";

    /**
     * Every URI below extends this base; the content scheme plus the authority is what lets a
     * ContentResolver route the URI to this provider.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_HOROSCOPE = "horoscope";

    public static final class HoroscopeEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_HOROSCOPE).build();

        /**
         * Directory MIME type, for URIs that can yield several rows; the item type below is for a
         * single row fetched by id.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_HOROSCOPE;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_HOROSCOPE;

        public static final String TABLE_NAME = "horoscope";

        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_HOROSCOPE_SIGN = "horoscope_sign";
        public static final String COLUMN_PERIOD_TYPE = "period_type";
        public static final String COLUMN_DATE_LABEL = "date_label";
        public static final String COLUMN_HOROSCOPE_PERIOD = "horoscope_period";
        public static final String COLUMN_HOROSCOPE_CONTENT = "horoscope_content";
        public static final String COLUMN_HOROSCOPE_VIDEO = "horoscope_video";
        public static final String COLUMN_HOROSCOPE_IMAGE = "horoscope_image";
        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";

        /**
         * Each row pairs a column name with its SQLite type clause. The timestamp column has a
         * non-null default because SQLite rejects ALTER TABLE ADD COLUMN with NOT NULL unless a
         * non-null default is given.
         */
        public static final String[][] CREATE_UPDATE_TABLE = {
                // column name vs create type w/ not null included
                {COLUMN_DATE, "TEXT"},
                {COLUMN_HOROSCOPE_SIGN, "TEXT"},
                {COLUMN_PERIOD_TYPE, "TEXT"},
                {COLUMN_DATE_LABEL, "TEXT"},
                {COLUMN_HOROSCOPE_PERIOD, "TEXT"},
                {COLUMN_HOROSCOPE_CONTENT, "TEXT"},
                {COLUMN_HOROSCOPE_VIDEO, "TEXT"},
                {COLUMN_HOROSCOPE_IMAGE, "TEXT"},
                {COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
        };

        /**
         * Appends the row id as the last segment, e.g. id 7 gives .../horoscope/7, which the
         * provider matches as a single row.
         */
        public static Uri buildHoroscopeUri(long _id) {
            return ContentUris.withAppendedId(CONTENT_URI, _id);
        }

        /**
         * Path segments become [horoscope, horoscope, date, second argument, period]; the repeated
         * horoscope segment is what puts these three values at indexes 2, 3 and 4 for the getters
         * below.
         */
        public static Uri buildFullHoroscopeUri(String date, String horoscopeType, String periodType) {
            return CONTENT_URI.buildUpon().appendPath(PATH_HOROSCOPE).appendPath(date).appendPath(horoscopeType).appendPath(periodType).build();
        }

        /**
         * Same prefix without the period, giving four segments; the download service uses it as a
         * change notification URI for one date and sign.
         */
        public static Uri buildDateSignHoroscopeUri(String date, String horoscopeType) {
            return CONTENT_URI.buildUpon().appendPath(PATH_HOROSCOPE).appendPath(date).appendPath(horoscopeType).build();
        }

        /**
         * Reads segment 2 of a full-data URI; a URI with fewer segments makes List.get throw
         * IndexOutOfBoundsException, and the same holds for indexes 3 and 4 below.
         */
        public static String getDateFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static String getHoroscopeTypeFromUri(Uri uri) {
            return uri.getPathSegments().get(3);
        }

        public static String getPeriodFromUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }
    }
}
