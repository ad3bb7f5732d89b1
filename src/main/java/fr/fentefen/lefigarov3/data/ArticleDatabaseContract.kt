/*
 * Defines the URI scheme, table names, column names and column definitions that a content provider
 * and its clients share for podcast shows and episodes, articles, sections, categories, saved
 * categories, and the links between articles and saved categories. Each nested entry object
 * derives its CONTENT_URI from BASE_CONTENT_URI plus one PATH_ constant. Its build functions
 * append further segments, which the matching get functions read back by position in
 * Uri.pathSegments, so a builder and its getter must agree on segment order. Each
 * CREATE_UPDATE_TABLE pairs a column name with its SQLite type for every listed column other than
 * _id. CONTENT_TYPE and CONTENT_ITEM_TYPE follow the Android cursor MIME convention for many rows
 * and for one row.
 */
package fr.fentefen.lefigarov3.data

import android.content.ContentUris
import android.net.Uri

object ArticleDatabaseContract {
    // The "Content authority" is a name for the entire content provider, similar to the
    // relationship between a domain name and its website.
    const val CONTENT_AUTHORITY = "com.lefigaro.madamefigaro_graphql"

    // Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact
    // the content provider.
    val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")

    // Possible paths (appended to base content URI for possible URI's)
    const val PATH_PODCAST_SHOW = "podcast_show"
    /**
     * Each path value becomes segment 0 of its entry's URIs, so two entries sharing a value would
     * produce identical URIs. PATH_PODCAST_SHOW, PATH_SAVED_CATEGORY and PATH_CATEGORY also
     * reappear as segment 1 under other entries.
     */
    const val PATH_PODCAST_EPISODE = "podcast_episode"
    const val PATH_ARTICLE = "article"
    const val PATH_ARTICLE_URL = "article_url"
    const val PATH_SECTION = "section"
    const val PATH_CATEGORY = "category"
    const val PATH_SAVED_CATEGORY = "saved_category"
    const val PATH_SAVED_CATEGORY_RELATION = "saved_category_relation"

    object PodcastShowEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PODCAST_SHOW).build()

        // Used internally as the name of our podcasts show table.
        const val TABLE_NAME = "podcast_show"

        /**
         * Row id column. It is absent from CREATE_UPDATE_TABLE, which lists only the other
         * columns.
         */
        const val _ID = "_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_PHOTO = "photo"
        const val COLUMN_NUMBER_OF_EPISODES = "number_of_episodes"
        const val COLUMN_LAST_EPISODE_DATE = "last_episode_date"
        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_LAST_USE_TIMESTAMP = "last_use_timestamp"
        const val COLUMN_POSITION = "position"
        /**
         * The string value, not the constant name, is the column name used in the schema and
         * queries, so editing the value renames the column everywhere it is referenced.
         */
        const val COLUMN_IS_SUBSCRIBED = "is_subscirbed"
        const val COLUMN_LAST_DOWNLOAD_TIMESTAMP = "last_download_timestamp"

        /**
         * Each inner array is a pair: index 0 is the column name and index 1 its SQLite type and
         * constraints. Only title is NOT NULL here, so the other columns accept an explicit null,
         * while an omitted column takes its default, such as 0 for the counters and timestamps.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_TITLE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_DESCRIPTION, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_PHOTO, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_NUMBER_OF_EPISODES, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_LAST_EPISODE_DATE, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_LAST_USE_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_LAST_DOWNLOAD_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_POSITION, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_IS_SUBSCRIBED, "INTEGER DEFAULT 0")
        )
        /**
         * MIME types for a result of many rows (dir) and of a single row (item), for example
         * vnd.android.cursor.item/<authority>/podcast_show.
         */
        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_PODCAST_SHOW"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_PODCAST_SHOW"
        fun getSlugFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        /**
         * Inverse of getSlugFromUri. appendPath encodes the slug, so characters such as / stay
         * inside that one segment.
         */
        fun buildPodcastShowUri(slug: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(slug).build()
        }
    }

    object PodcastEpisodeEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PODCAST_EPISODE).build()

        // Used internally as the name of our podcasts episode table.
        const val TABLE_NAME = "podcast_episode"

        const val _ID = "_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_PHOTO = "photo"
        const val COLUMN_URL = "url"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_PUBLISH_TIMESTAMP = "publish_timestamp"
        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_USER_POSITION_SECONDS = "user_position_seconds"
        const val COLUMN_USER_POSITION_PERCENTAGE = "user_position_percentage"
        const val COLUMN_LAST_USE_TIMESTAMP = "last_use_timestamp"
        const val COLUMN_POSITION = "position"
        /**
         * Stored as TEXT in the schema below, not INTEGER, and it defaults to an empty string.
         */
        const val COLUMN_SHOW_ID = "show_id"

        /**
         * Same pair layout as PodcastShowEntry. Here both title and show_id are NOT NULL, so an
         * explicit null for either violates the constraint.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_TITLE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_DESCRIPTION, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_PHOTO, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_URL, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_DURATION, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_PUBLISH_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_LAST_USE_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_POSITION, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_USER_POSITION_SECONDS, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_USER_POSITION_PERCENTAGE, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_SHOW_ID, "TEXT NOT NULL DEFAULT ''")
        )

        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_PODCAST_EPISODE"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_PODCAST_EPISODE"
        /**
         * Returns the episode slug from podcast_episode/{slug}. On a URI built by
         * buildPodcastShow, this position holds the literal podcast_show instead.
         */
        fun getSlugFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        /**
         * Only URIs shaped like buildPodcastShow's have a segment 2: for
         * podcast_episode/podcast_show/abc this returns abc.
         */
        fun getShowSlugFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }

        fun buildPodcastEpisodeUri(slug: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(slug).build()
        }

        fun buildPodcastShow(slug: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(ArticleDatabaseContract.PATH_PODCAST_SHOW).appendPath(slug).build()
        }
    }

    object ArticleEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build()

        // Used internally as the name of our article table.
        const val TABLE_NAME = "article"
        const val _ID = "_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_ARTICLE_BASE = "article_base"
        const val COLUMN_ADD_ID = "add_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_SUB_TITLE = "sub_title"
        const val COLUMN_MODIFIED_TIMESTAMP = "modified_timestamp"
        const val COLUMN_FAVOURITE_TIMESTAMP = "favourite_timestamp"
        const val COLUMN_IS_READ = "is_read"
        const val COLUMN_IS_FULLY_READ = "is_fully_read"
        const val COLUMN_LAST_ACCESS_TIMESTAMP = "last_access_timestamp"
        const val COLUMN_URL = "url"
        const val COLUMN_POSTS_DATA = "posts_data"
        /**
         * The constant name and its value differ: the column is stored as section.
         */
        const val COLUMN_SECTIONS = "section"
        const val COLUMN_MAIN_SECTION = "main_section"
        const val COLUMN_JSON_DATA = "json_data"
        const val WEAR_COLUMN_CATEGORY_ID = "category_id"
        const val WEAR_COLUMN_DATE_CREATED = "date_created"
        const val WEAR_COLUMN_DEFAULT_IMAGE = "default_image"
        const val WEAR_COLUMN_IMAGES = "images"
        const val WEAR_COLUMN_POSITION = "position"
        const val WEAR_COLUMN_RESTRICTED = "restricted"
        const val WEAR_COLUMN_TEXT = "text"
        const val WEAR_COLUMN_UPDATE_TIMESTAMP = "update_timestamp"

        /**
         * Every column here is NOT NULL with a default, so an insert that omits a value stores ''
         * or 0, while an explicit null violates the constraint.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_TYPE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_TITLE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_SUB_TITLE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_MODIFIED_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_FAVOURITE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_READ, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_FULLY_READ, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_LAST_ACCESS_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_URL, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_POSTS_DATA, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_MAIN_SECTION, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_ADD_ID, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_ARTICLE_BASE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_JSON_DATA, "TEXT NOT NULL DEFAULT ''")
        )

        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_ARTICLE"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_ARTICLE"
        /**
         * Returns the id from article/{id}. On the article_url and category URIs built below, this
         * position holds that literal path instead, so callers must know the URI shape first.
         */
        fun getArticleFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        /**
         * Reads segment 2 of article/article_url/{url}. Uri decodes the segment, so a URL that
         * contained slashes comes back as the same single string that buildArticleUrl encoded.
         */
        fun getUrlFromUri(uri: Uri): String? {
            return uri.pathSegments[2]
        }

        /**
         * Uses the same index as getUrlFromUri; only segment 1 (article_url versus category) tells
         * the two shapes apart. For example, article/category/12 returns "12" as a String.
         */
        fun getWearCategoryFromUri(uri: Uri): String? {
            return uri.pathSegments[2]
        }

        fun buildArticleUri(id: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(id).build()
        }

        /**
         * The whole url is appended as one encoded segment, so its own slashes do not add extra
         * segments.
         */
        fun buildArticleUrl(url: String?): Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_URL).appendPath(url).build()
        }

        /**
         * Appends the decimal text of the Long, so category 12 gives article/category/12.
         */
        fun buildWearArticleCategory(categoryId: Long): Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).appendPath(categoryId.toString()).build()
        }
    }

    object SectionEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SECTION).build()

        // Used internally as the name of our section table.
        const val TABLE_NAME = "section"
        const val _ID = "_id"
        const val COLUMN_POSITION = "position"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_IS_NOT_ACTIVE = "is_not_active"
        const val COLUMN_IS_NEWS = "is_news"
        const val COLUMN_ARTICLE_IDS = "article_ids"
        const val COLUMN_JSON_DATA = "json_data"
        /**
         * Constant name and stored column name differ: COLUMN_TYPE maps to json_type.
         */
        const val COLUMN_TYPE = "json_type"

        /**
         * Same name and type pairs. All columns are NOT NULL with '' or 0 defaults, and
         * article_ids is held as a single TEXT value.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_POSITION, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_CATEGORY_ID, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_NOT_ACTIVE, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_NEWS, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_ARTICLE_IDS, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_JSON_DATA, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_TYPE, "TEXT NOT NULL DEFAULT ''")
        )

        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_SECTION"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_SECTION"
        /**
         * Builds section/category/{categoryId}. getCategoryFromUri reads the id back from segment
         * 2 as a String, for example "7" for 7L.
         */
        fun buildSectionCategory(categoryId: Long): Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).appendPath(categoryId.toString()).build()
        }

        /**
         * ContentUris.withAppendedId adds the id as the last segment, giving section/{id}.
         */
        fun buildSectionUri(id: Long): Uri {
            return ContentUris.withAppendedId(CONTENT_URI, id)
        }

        /**
         * Segment 2 exists only on URIs from buildSectionCategory. On section/{id}, this lookup
         * throws IndexOutOfBoundsException.
         */
        fun getCategoryFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }

    object CategoryEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).build()

        // Used internally as the name of our category table.
        const val TABLE_NAME = "category"
        const val _ID = "_id"
        /**
         * The only column in this table without NOT NULL, so it may hold null.
         */
        const val COLUMN_SERVER_ID = "server_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_POSITION = "position"
        const val COLUMN_USER_POSITION = "user_position"
        const val COLUMN_URL = "url"
        const val COLUMN_RANKING_TYPE = "ranking_type"
        const val COLUMN_IS_VISIBLE = "is_visible"
        const val COLUMN_IS_MA_UNE = "is_ma_une"
        const val COLUMN_IS_TOPIC = "is_topic"
        const val COLUMN_CHOSEN = "chosen"
        const val COLUMN_DOMAIN = "domain"
        const val COLUMN_PUSH_SUBSCRIBE = "push_subscribe"
        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_DATE_UPDATED = "date_updated"

        /**
         * Same pair layout. Flag-like columns such as is_visible and chosen are plain INTEGER with
         * default 0, since SQLite has no boolean type.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_SERVER_ID, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_NAME, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_POSITION, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_URL, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_RANKING_TYPE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_CHOSEN, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_USER_POSITION, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_VISIBLE, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_MA_UNE, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_IS_TOPIC, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_DOMAIN, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_PUSH_SUBSCRIBE, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
            arrayOf(COLUMN_DATE_UPDATED, "INTEGER NOT NULL DEFAULT 0")
        )

        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_CATEGORY"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_CATEGORY"
        /**
         * Gives category/{id}. The article and section category URIs also contain category, but as
         * segment 1 after their own path.
         */
        fun buildCategoryUri(id: Long): Uri {
            return ContentUris.withAppendedId(CONTENT_URI, id)
        }
    }

    object SavedCategoryEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SAVED_CATEGORY).build()

        // Used internally as the name of our saved category table.
        const val TABLE_NAME = "saved_category"
        const val _ID = "_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_IMAGE = "image"

        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_TYPE, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_IMAGE, "TEXT NOT NULL DEFAULT ''")
        )

        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_SAVED_CATEGORY"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_SAVED_CATEGORY"
        /**
         * Returns the id from saved_category/{id}, which is the String passed to
         * buildSavedCategoryUri.
         */
        fun getSavedCategoryFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun buildSavedCategoryUri(id: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(id).build()
        }
    }

    object SavedCategoryRelationEntry {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SAVED_CATEGORY_RELATION).build()

        // Used internally as the name of our saved category relation table.
        const val TABLE_NAME = "saved_category_relation"
        const val _ID = "_id"
        /**
         * Both link columns are TEXT, matching the String ids taken by
         * ArticleEntry.buildArticleUri and SavedCategoryEntry.buildSavedCategoryUri.
         */
        const val COLUMN_ARTICLE_ID = "article_id"
        const val COLUMN_SAVED_CATEGORY_ID = "saved_category_id"

        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_ARTICLE_ID, "TEXT NOT NULL DEFAULT ''"),
            arrayOf(COLUMN_SAVED_CATEGORY_ID, "TEXT NOT NULL DEFAULT ''")
        )

        const val CONTENT_TYPE = "vnd.android.cursor.dir/$CONTENT_AUTHORITY/$PATH_SAVED_CATEGORY_RELATION"
        const val CONTENT_ITEM_TYPE = "vnd.android.cursor.item/$CONTENT_AUTHORITY/$PATH_SAVED_CATEGORY_RELATION"
        fun buildSavedCategoryRelationUri(id: Long): Uri {
            return ContentUris.withAppendedId(CONTENT_URI, id)
        }

        /**
         * Builds saved_category_relation/saved_category/{savedCategoryId} to address the relation
         * rows of one saved category.
         */
        fun buildSavedCategory(savedCategoryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(ArticleDatabaseContract.PATH_SAVED_CATEGORY).appendPath(savedCategoryId).build()
        }

        /**
         * Reads segment 2, unlike SavedCategoryEntry.getSavedCategoryFromUri, which reads segment
         * 1. Each getter matches only its own entry's URI shape.
         */
        fun getSavedCategoryFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }
}
