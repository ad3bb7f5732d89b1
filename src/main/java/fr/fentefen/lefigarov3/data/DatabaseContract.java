/*
 * Builds the content uris of the article, section and category tables and reads their ids back out
 * of uri path segments. Each entry class pairs a table name with a base uri under
 * BASE_CONTENT_URI. Its build methods add path segments at fixed positions, and the get methods
 * read those positions, so a uri passed to a getter must come from the matching builder. The
 * entries implement BaseColumns, so each also carries the _ID and _COUNT column names.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Tables and uris of the older article database, served by ArticleAbstractDatabaseProvider under
 * the application id. Each CREATE_UPDATE_TABLE row is a pair of column name and column type, the
 * columns being the ones the old models write in getContentValues.
 */
public class DatabaseContract {

    /**
     * Authority part of every uri here; a content provider must be registered with this same
     * string for these uris to reach it.
     */
    public static final String CONTENT_AUTHORITY = "com.lefigaro.madamefigaro";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Path segments naming the tables; PATH_CATEGORY is also the second segment of the
     * per-category article and section uris.
     */
    public static final String PATH_ARTICLE = "article";
    public static final String PATH_SECTION = "section";
    public static final String PATH_CATEGORY = "category";

    public static final class ArticleEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build();

        public static final String TABLE_NAME = "article";

        /**
         * Column name and SQL type pairs. A column typed INTEGER NOT NULL DEFAULT 0, such as read,
         * holds 0 when a row is inserted without it, while the TEXT columns have no default and
         * stay null.
         */
        public static final String[][] CREATE_UPDATE_TABLE = {
                {"remote_id", "TEXT"},
                {"title", "TEXT"},
                {"subtitle", "TEXT"},
                {"default_image", "TEXT"},
                {"credit", "TEXT"},
                {"legend", "TEXT"},
                {"text", "TEXT"},
                {"diaporama", "TEXT"},
                {"tags", "TEXT"},
                {"remember", "TEXT"},
                {"medias", "TEXT"},
                {"fidji_categories", "TEXT"},
                {"linked_articles", "TEXT"},
                {"source", "TEXT"},
                {"signature", "TEXT"},
                {"sections", "TEXT"},
                {"authors", "TEXT"},
                {"enbref", "TEXT"},
                {"app_id", "TEXT"},
                {"skin", "TEXT"},
                {"total_share", "INTEGER NOT NULL DEFAULT 0"},
                {"comment_count", "INTEGER NOT NULL DEFAULT 0"},
                {"is_news", "INTEGER NOT NULL DEFAULT 0"},
                {"is_not_active", "INTEGER NOT NULL DEFAULT 0"},
                {"date_created", "INTEGER NOT NULL DEFAULT 0"},
                {"date_updated", "INTEGER NOT NULL DEFAULT 0"},
                {"url", "TEXT"},
                {"profile", "TEXT"},
                {"main_qcm", "TEXT"},
                {"restricted", "INTEGER NOT NULL DEFAULT 0"},
                {"importance", "INTEGER NOT NULL DEFAULT 0"},
                {"read", "INTEGER NOT NULL DEFAULT 0"},
                {"fully_read", "INTEGER NOT NULL DEFAULT 0"},
                {"is_recipe", "INTEGER NOT NULL DEFAULT 0"},
                {"recipe", "TEXT"},
                {"meta", "TEXT"},
                {"had_issues_during_downloading", "INTEGER NOT NULL DEFAULT 0"},
                {"position", "INTEGER NOT NULL DEFAULT 0"},
                {"update_timestamp", "INTEGER NOT NULL DEFAULT 0"},
                {"category_id", "INTEGER NOT NULL DEFAULT 0"},
                {"domain", "TEXT"},
                {"type", "TEXT"},
                {"real_type", "TEXT"},
                {"local_id", "TEXT"}
        };

        /**
         * Appends the row id as one more segment, giving article/<id>; that uri has only two
         * segments, so the getters below cannot read it.
         */
        public static Uri buildArticleUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * article/category/<id>
         */
        public static Uri buildArticleCategory(long categoryId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).appendPath(String.valueOf(categoryId)).build();
        }

        /**
         * article/category/<id>/remoteId/<remoteId>
         */
        public static Uri buildArticleCategoryRemoteId(long categoryId, String remoteId) {
            // Extends the category uri, so the literal remoteId lands at index 3 and the remote id
            // at index 4; category 7 and remote id abc give article/category/7/remoteId/abc.
            return buildArticleCategory(categoryId).buildUpon().appendPath("remoteId").appendPath(remoteId).build();
        }

        /**
         * article/article_url/<id>/<url>, the url being one encoded segment.
         */
        public static Uri buildArticleCategoryUrl(long categoryId, String url) {
            // appendPath encodes the url, so its slashes and colons stay inside segment 3 and
            // getPathSegments hands it back decoded; the category id stays at index 2, as in the
            // category uri.
            return CONTENT_URI.buildUpon().appendPath("article_url").appendPath(String.valueOf(categoryId)).appendPath(url).build();
        }

        /**
         * Returns index 2 as a string, leaving any parsing to the caller; a uri with fewer than
         * three segments throws IndexOutOfBoundsException.
         */
        public static String getCategoryFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        /**
         * Meaningful only for article_url uris, where index 3 is the decoded url; on a category
         * and remoteId uri the same index holds the literal remoteId.
         */
        public static String getUrlFromUri(Uri uri) {
            return uri.getPathSegments().get(3);
        }

        /**
         * Needs the five segments built by buildArticleCategoryRemoteId; on any shorter uri the
         * get throws IndexOutOfBoundsException.
         */
        public static String getRemoteIdFromUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }
    }

    public static final class SectionEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SECTION).build();

        public static final String TABLE_NAME = "section";

        /**
         * Like the article rows, section rows carry position, category_id and update_timestamp,
         * all defaulting to 0 when left out of an insert.
         */
        public static final String[][] CREATE_UPDATE_TABLE = {
                {"type", "TEXT"},
                {"title", "TEXT"},
                {"remote_id", "TEXT"},
                {"remote_ids", "TEXT"},
                {"articles", "TEXT"},
                {"skin", "TEXT"},
                {"param_fidji", "TEXT"},
                {"metas", "TEXT"},
                {"position", "INTEGER NOT NULL DEFAULT 0"},
                {"is_news", "INTEGER NOT NULL DEFAULT 0"},
                {"is_not_active", "INTEGER NOT NULL DEFAULT 0"},
                {"update_timestamp", "INTEGER NOT NULL DEFAULT 0"},
                {"category_id", "INTEGER NOT NULL DEFAULT 0"}
        };

        /**
         * Gives section/<id>, two segments, which getCategoryFromUri cannot read.
         */
        public static Uri buildSectionUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * section/category/<id>
         */
        public static Uri buildSectionCategory(long categoryId) {
            // Same layout as the article category uri, so index 2 holds the id: category 3 gives
            // section/category/3.
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).appendPath(String.valueOf(categoryId)).build();
        }

        public static String getCategoryFromUri(Uri uri) {
            // Index 2 as a string; throws IndexOutOfBoundsException on a uri shorter than three
            // segments.
            return uri.getPathSegments().get(2);
        }
    }

    public static final class CategoryEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).build();

        public static final String TABLE_NAME = "category";

        /**
         * Each ad placement id comes as a plain column and a matching _tablet column; the INTEGER
         * flags and positions default to 0 and the TEXT ids to null.
         */
        public static final String[][] CREATE_UPDATE_TABLE = {
                {"nexus_article_banner_id", "TEXT"},
                {"nexus_article_block_id", "TEXT"},
                {"nexus_interstitial_id", "TEXT"},
                {"nexus_hp_block_id", "TEXT"},
                {"nexus_native_id", "TEXT"},
                {"nexus_diapo_id", "TEXT"},
                {"nexus_article_banner_id_tablet", "TEXT"},
                {"nexus_article_block_id_tablet", "TEXT"},
                {"nexus_interstitial_id_tablet", "TEXT"},
                {"nexus_hp_block_id_tablet", "TEXT"},
                {"nexus_native_id_tablet", "TEXT"},
                {"nexus_diapo_id_tablet", "TEXT"},
                {"name", "TEXT"},
                {"position", "INTEGER NOT NULL DEFAULT 0"},
                {"chosen", "INTEGER NOT NULL DEFAULT 0"},
                {"visible", "INTEGER NOT NULL DEFAULT 0"},
                {"page", "INTEGER NOT NULL DEFAULT 0"},
                {"is_ma_une", "INTEGER NOT NULL DEFAULT 0"},
                {"push_subscribe", "INTEGER NOT NULL DEFAULT 0"},
                {"user_position", "INTEGER NOT NULL DEFAULT 0"},
                {"icon", "TEXT"},
                {"color", "TEXT"},
                {"ranking", "TEXT"},
                {"url", "TEXT"},
                {"publisher", "TEXT"},
                {"ranking_type", "TEXT"},
                {"update_timestamp", "INTEGER NOT NULL DEFAULT 0"},
                {"date_updated", "INTEGER NOT NULL DEFAULT 0"},
                {"parent", "INTEGER NOT NULL DEFAULT 0"},
                {"nexus_article_block2_id", "TEXT"},
                {"nexus_hp_block2_id", "TEXT"},
                {"nexus_hp_block3_id", "TEXT"},
                {"nexus_article_block2_id_tablet", "TEXT"},
                {"nexus_hp_block2_id_tablet", "TEXT"},
                {"nexus_hp_block3_id_tablet", "TEXT"},
                {"icon_md5", "TEXT"}
        };

        /**
         * Gives category/<id>; no getter here reads segments back from category uris.
         */
        public static Uri buildCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
