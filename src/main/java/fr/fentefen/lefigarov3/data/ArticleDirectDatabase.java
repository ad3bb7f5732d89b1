/*
 * Runs the reads, plus two writes, against the article tables through the ContentResolver, all as
 * static methods with no state beyond the seven-day span. Every read funnels through getRows.
 * query returns either null or a cursor already on its first row, and getRows turns each row into
 * a value with a reader function. getFirstRow, getStrings, getString, getLong and count narrow
 * that list. The public methods only choose the URI, selection, arguments and sort order.
 * getSavedCategory and getSavedCategories make one more query per saved category for its article
 * ids. The two writes go to the resolver directly.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import fr.fentefen.lefigarov3.data.model.LinkedArticle;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.data.model.graphql.HPItem;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategory;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Direct queries on the two article databases, through their providers: the GraphQL one
 * (ArticleDatabaseContract) and the older one (DatabaseContract). Every query closes its cursor and
 * reports an error to the application, then returns what it read so far or its empty value.
 */
public class ArticleDirectDatabase {

    /**
     * 7 × 86,400,000 ms = 604,800,000 ms, the idle span used by getArticlesPossiblyToRemove.
     */
    private static final long SEVEN_DAYS = TimeUnit.DAYS.toMillis(7);

    /**
     * A non-null result is always positioned on its first row. An empty or already closed cursor
     * is closed here and turned into null, so callers read the current row before moving on.
     */
    private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The resolver itself returns null when no provider answers the URI, and that null is
        // passed on unchanged.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null && (cursor.isClosed() || !cursor.moveToFirst())) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Errors reach the application only when it implements LeFenbelixApplicationInterface;
     * otherwise, or with a null context, they are dropped.
     */
    private static void handleException(Context context, Exception e) {
        if (context != null && context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
            ((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * What the reader makes of each row (of the first row only with firstOnly), in cursor order.
     */
    private static <T> List<T> getRows(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                                       String sortOrder, boolean firstOnly, Function<Cursor, T> reader) {
        // The list keeps whatever was read before a failure, so an error yields a partial list
        // rather than none.
        List<T> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(context, uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // A do-while is used because query has already moved to the first row. firstOnly
                // stops after that row; otherwise the loop ends when moveToNext returns false.
                do {
                    // The reader's value is added even when it is null; getHpItems and
                    // getSavedCategories remove such values afterwards.
                    rows.add(reader.apply(cursor));
                } while (!firstOnly && cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, whether from the resolver or from the reader, ends the reading here,
            // and the rows collected so far are still returned.
            handleException(context, e);
        } finally {
            // Runs on both success and failure, so the cursor is closed however the loop ends.
            close(cursor);
        }
        return rows;
    }

    private static <T> T getFirstRow(Context context, Uri uri, String[] projection, Function<Cursor, T> reader) {
        // There is no selection or sort, so the URI alone must pick the row; only the first row is
        // read, and the result is null when none is read.
        List<T> rows = getRows(context, uri, projection, null, null, null, true, reader);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The strings of the first column of every row.
     */
    private static List<String> getStrings(Context context, Uri uri, String column, String selection, String[] selectionArgs, String sortOrder) {
        // The projection holds just the one column, so index 0 is that column.
        return getRows(context, uri, new String[]{column}, selection, selectionArgs, sortOrder, false, cursor -> cursor.getString(0));
    }

    /**
     * The distinct ids that the rows' article_ids hold, in row order.
     */
    private static Set<String> getSectionArticleIds(Context context, Uri uri, String sortOrder) {
        // A LinkedHashSet drops repeated ids but keeps each one's first position: rows that split
        // into [a, b] and [b, c] give a, b, c.
        Set<String> ids = new LinkedHashSet<>();
        for (String articleIds : getStrings(context, uri, "article_ids", null, null, sortOrder)) {
            if (!TextUtils.isEmpty(articleIds)) {
                // TextUtils.split reads the separator as a regular expression and keeps empty
                // pieces, such as the one after a trailing separator; the check below skips them.
                for (String id : TextUtils.split(articleIds, String.valueOf(HPItem.SEPARATOR))) {
                    if (!TextUtils.isEmpty(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    private static String getString(Context context, Uri uri, String column, String selection, String[] selectionArgs, String sortOrder) {
        // With firstOnly, the first row after sorting is the one returned; the result is null when
        // nothing matches.
        List<String> strings = getRows(context, uri, new String[]{column}, selection, selectionArgs, sortOrder, true,
                cursor -> cursor.getString(0));
        return strings.isEmpty() ? null : strings.get(0);
    }

    private static long getLong(Context context, Uri uri, String column, String selection, String[] selectionArgs, long defaultValue) {
        String value = getString(context, uri, column, selection, selectionArgs, null);
        // A null or empty value gives defaultValue. A non-numeric value makes Long.parseLong throw
        // to the caller, because this parse sits outside getRows' catch.
        return TextUtils.isEmpty(value) ? defaultValue : Long.parseLong(value);
    }

    private static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Counts by reading every matching _id, so after an error only the rows read before it are
        // counted.
        return getStrings(context, uri, "_id", selection, selectionArgs, null).size();
    }

    private static List<Category> getGraphQLCategories(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection reads every column for Category.newInstance.
        return getRows(context, ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(), null, selection, selectionArgs,
                sortOrder, false, Category::newInstance);
    }

    private static Category getGraphQLCategory(Context context, long categoryId) {
        // Selected by _id. When no row matches, the result is null, which the single-field getters
        // below turn into null or 0.
        List<Category> categories = getGraphQLCategories(context, "_id = ?", new String[]{String.valueOf(categoryId)}, null);
        return categories.isEmpty() ? null : categories.get(0);
    }

    private static Article getArticle(Context context, Uri uri) {
        return getFirstRow(context, uri, null, Article.Companion::newInstance);
    }

    /**
     * The category's stored items in list order; rows that hold no item are left out.
     */
    private static List<HPItem> getHpItems(Context context, long categoryId) {
        // The URI is already scoped to the category, so no selection is needed, and sorting by
        // position gives the list order.
        List<HPItem> hpItems = getRows(context, ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(categoryId),
                null, null, null, "position", false, HPItem.Companion::newInstance);
        hpItems.removeIf(Objects::isNull);
        return hpItems;
    }

    // ---- GraphQL categories

    /**
     * True when the user has chosen at least one Ma Une category.
     */
    public static boolean isThereAnyMauUneCategory(Context context) {
        // Both flags must be 1 on the same row, so a Ma Une category that was not chosen does not
        // count.
        return count(context, ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(),
                "is_ma_une = ? AND chosen = ?", new String[]{"1", "1"}) > 0;
    }

    /**
     * Every Ma Une category, chosen or not, in user order.
     */
    public static List<Category> getInfoForMaUneDownload(Context context) {
        // Ties in user_position fall back to position.
        return getGraphQLCategories(context, "is_ma_une = ?", new String[]{"1"}, "user_position, position");
    }

    public static List<Category> getMenuGraphQLCategories(Context context) {
        // Only visible categories, sorted by position.
        return getGraphQLCategories(context, "is_visible = ?", new String[]{"1"}, "position");
    }

    public static Category getCategoryByUrl(Context context, String url) {
        // When several rows share the url, the first one the provider returns is used, since no
        // sort is given.
        List<Category> categories = getGraphQLCategories(context, "url = ?", new String[]{url}, null);
        return categories.isEmpty() ? null : categories.get(0);
    }

    public static boolean isCategoryExisting(Context context, long categoryId) {
        return getGraphQLCategory(context, categoryId) != null;
    }

    public static String getCategoryName(Context context, long categoryId) {
        Category category = getGraphQLCategory(context, categoryId);
        return category != null ? category.getName() : null;
    }

    public static String getCategoryUrl(Context context, long categoryId) {
        Category category = getGraphQLCategory(context, categoryId);
        return category != null ? category.getUrl() : null;
    }

    public static String getRankingTypeOfCategory(Context context, long categoryId) {
        Category category = getGraphQLCategory(context, categoryId);
        return category != null ? category.getRankingType() : null;
    }

    public static long getCategoryUpdated(Context context, long categoryId) {
        Category category = getGraphQLCategory(context, categoryId);
        // Returns 0 both when the category is absent and when its stored value is 0.
        return category != null ? category.getDateUpdated() : 0L;
    }

    // ---- GraphQL sections

    public static boolean isCategoryHasAnyHpItems(Context context, long categoryId) {
        // Any section row of the category counts, whatever it holds.
        return count(context, ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(categoryId), null, null) > 0;
    }

    /**
     * The category's stored items by their url; items without a url are left out.
     */
    public static Map<String, HPItem> getCategoryHpItemsUrlMap(Context context, long categoryId) {
        Map<String, HPItem> map = new HashMap<>();
        for (HPItem hpItem : getHpItems(context, categoryId)) {
            // A url seen twice keeps the later item, which in position order is the one placed
            // lower.
            if (!TextUtils.isEmpty(hpItem.getUrl())) {
                map.put(hpItem.getUrl(), hpItem);
            }
        }
        return map;
    }

    /**
     * The ids of every article that a stored section shows.
     */
    public static Set<String> getAllArticlesInSections(Context context) {
        // No sort is given, so ids follow the provider's row order, keeping each id's first
        // occurrence.
        return getSectionArticleIds(context, ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), null);
    }

    // ---- GraphQL articles

    public static Article getArticleById(Context context, String articleId, String[] projection) {
        // A null projection loads every column; a narrower one leaves the other columns out of the
        // cursor that Article.newInstance reads.
        return getFirstRow(context, ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUri(articleId), projection,
                Article.Companion::newInstance);
    }

    public static Article getFullArticleByUrl(Context context, String url) {
        return getArticle(context, ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUrl(url));
    }

    /**
     * The stored articles of the given ids, in that order; ids not stored are left out.
     */
    public static Article[] getPartArticlesForCategory(Context context, String[] articleIds) {
        List<Article> articles = new ArrayList<>();
        // One query per id, so n ids cost n round trips to the provider.
        for (String articleId : articleIds) {
            Article article = getArticleById(context, articleId, null);
            if (article != null) {
                articles.add(article);
            }
        }
        return articles.toArray(new Article[0]);
    }

    /**
     * The stored articles of the category's sections, in section order, from the given index on.
     */
    public static Article[] getPartArticlesForCategory(Context context, long categoryId, int from) {
        // The ids come from the category's sections in position order, with repeats removed,
        // before the slice is taken.
        List<String> list = new ArrayList<>(getSectionArticleIds(context,
                ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(categoryId), "position"));
        // from is clamped to [0, size]: with 5 ids, from 3 gives the last 2, from -2 gives all 5
        // and from 9 gives none.
        return getPartArticlesForCategory(context, list.subList(Math.min(Math.max(from, 0), list.size()), list.size()).toArray(new String[0]));
    }

    /**
     * 0 when the article is not stored.
     */
    public static long getModifiedTimestamp(Context context, String url) {
        // Looked up through the url URI; an empty column also gives 0.
        return getLong(context, ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUrl(url), "modified_timestamp", null, null, 0L);
    }

    /**
     * Articles that are no favourite and were not opened for seven days.
     */
    public static List<String> getArticlesPossiblyToRemove(Context context) {
        // The cutoff is the current time minus 604,800,000 ms. The test is strict, so an article
        // last read exactly at the cutoff is kept.
        return getStrings(context, ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), "_id",
                "favourite_timestamp = ? AND last_access_timestamp < ?",
                new String[]{"0", String.valueOf(System.currentTimeMillis() - SEVEN_DAYS)}, null);
    }

    public static int getNumberOFavouriteArticles(Context context) {
        // Any positive favourite_timestamp marks a favourite, so 0 means not a favourite.
        return count(context, ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), "favourite_timestamp > ?", new String[]{"0"});
    }

    public static boolean isArticleFavourite(Context context, String articleId) {
        // The article must be stored and must have a positive favourite_timestamp; a stored
        // article that is not a favourite gives false.
        return count(context, ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(),
                "_id = ? AND favourite_timestamp > ?", new String[]{articleId, "0"}) > 0;
    }

    // ---- saved categories

    public static SavedCategory getSavedCategory(Context context, String savedCategoryId) {
        // Null when the id is not stored, and only in that case is the article-id query skipped.
        SavedCategory savedCategory = getFirstRow(context, ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.buildSavedCategoryUri(savedCategoryId), null,
                SavedCategory.Companion::newInstance);
        if (savedCategory != null) {
            setSavedCategoryArticles(context, savedCategory);
        }
        return savedCategory;
    }

    private static void setSavedCategoryArticles(Context context, SavedCategory savedCategory) {
        // Sorted by ascending relation _id, the order that
        // getLastArticleIdFromSavedCategoryDifferentThan reads in reverse.
        savedCategory.setArticles(getStrings(context, ArticleDatabaseContract.SavedCategoryRelationEntry.INSTANCE.buildSavedCategory(savedCategory.getId()),
                "article_id", null, null, "_id"));
    }

    /**
     * Every saved category with the ids of its articles.
     */
    public static List<SavedCategory> getSavedCategories(Context context) {
        List<SavedCategory> savedCategories = getRows(context, ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(),
                null, null, null, null, false, SavedCategory.Companion::newInstance);
        // Null reader results are removed before the loop, so setSavedCategoryArticles never
        // receives null.
        savedCategories.removeIf(Objects::isNull);
        // One extra query per saved category to load its article ids.
        for (SavedCategory savedCategory : savedCategories) {
            setSavedCategoryArticles(context, savedCategory);
        }
        return savedCategories;
    }

    public static List<String> getSavedCategoriesWithArticleId(Context context, String articleId) {
        return getStrings(context, ArticleDatabaseContract.SavedCategoryRelationEntry.INSTANCE.getCONTENT_URI(), "saved_category_id",
                "article_id = ?", new String[]{articleId}, null);
    }

    /**
     * The article filed last in the saved category, other than the given one; null when none.
     */
    public static String getLastArticleIdFromSavedCategoryDifferentThan(Context context, String savedCategoryId, String articleId) {
        // Sorting by _id DESC and taking getString's first row picks the highest relation _id
        // whose article is not articleId.
        return getString(context, ArticleDatabaseContract.SavedCategoryRelationEntry.INSTANCE.getCONTENT_URI(), "article_id",
                "saved_category_id = ? AND article_id != ?", new String[]{savedCategoryId, articleId}, "_id DESC");
    }

    public static boolean isArticleInAnySavedCategory(Context context, String articleId) {
        // Reads every matching saved-category id only to test whether there is at least one.
        return !getSavedCategoriesWithArticleId(context, articleId).isEmpty();
    }

    /**
     * A null image clears it (the column holds no null).
     */
    public static void changeSavedCategoryImage(Context context, String savedCategoryId, String image) {
        try {
            ContentValues values = new ContentValues();
            values.put("image", image != null ? image : "");
            // An id that matches no row updates nothing and raises no error; a failure is reported
            // rather than thrown.
            context.getContentResolver().update(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), values,
                    "_id = ?", new String[]{savedCategoryId});
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    // ---- older article database

    public static boolean isCategoriesDownloaded(Context context) {
        // True as soon as the older category table holds any row, visible or not.
        return count(context, DatabaseContract.CategoryEntry.CONTENT_URI, null, null) > 0;
    }

    public static List<fr.fentefen.lefigarov3.data.model.Category> getCategories(Context context) {
        // Only visible rows, sorted by position; each row goes through UtilsLowerBase.getHashtable
        // before the older Category is built.
        return getRows(context, DatabaseContract.CategoryEntry.CONTENT_URI, null, "visible = ?", new String[]{"1"}, "position", false,
                cursor -> fr.fentefen.lefigarov3.data.model.Category.newInstance(UtilsLowerBase.getHashtable(cursor)));
    }

    /**
     * The rankings of the chosen categories, in user order.
     */
    public static List<String> getMaUneCategories(Context context) {
        // The ranking values of the chosen rows, sorted by user_position.
        return getStrings(context, DatabaseContract.CategoryEntry.CONTENT_URI, "ranking", "chosen = ?", new String[]{"1"}, "user_position");
    }

    /**
     * -1 when no category has this publisher and ranking.
     */
    public static long getCategoryId(Context context, String source, String rankingId) {
        // Reads _id from the first matching row.
        return getLong(context, DatabaseContract.CategoryEntry.CONTENT_URI, "_id", "publisher = ? AND ranking = ?", new String[]{source, rankingId}, -1L);
    }

    /**
     * -1 when not stored.
     */
    public static long getArticleIdByRemoteId(Context context, String remoteId, long categoryId) {
        return getLong(context, DatabaseContract.ArticleEntry.buildArticleCategoryRemoteId(categoryId, remoteId), "_id", null, null, -1L);
    }

    /**
     * -1 when not stored.
     */
    public static long getArticleIdByUrl(Context context, String url, long categoryId) {
        return getLong(context, DatabaseContract.ArticleEntry.buildArticleCategoryUrl(categoryId, url), "_id", null, null, -1L);
    }

    public static long getIdOfArticleByCategoryAndUrl(Context context, String url, long categoryId) {
        // Gives the same result as getArticleIdByUrl, which it calls with the same arguments.
        return getArticleIdByUrl(context, url, categoryId);
    }

    /**
     * Stores the linked article (once per category and remote id) so that it can be downloaded
     * and opened by its id.
     */
    public static String createArticleEntityFromLinkedArticle(Context context, LinkedArticle linkedArticle, boolean isTest) {
        long id = getArticleIdByRemoteId(context, linkedArticle.getRemoteId(), linkedArticle.getCategoryId());
        // Only a missing row (-1) leads to an insert; a stored row's id is returned as it is.
        if (id == -1L) {
            try {
                ContentValues values = new ContentValues();
                values.put("remote_id", linkedArticle.getRemoteId());
                values.put("title", linkedArticle.getTitle());
                values.put("url", linkedArticle.getUrl());
                values.put("source", linkedArticle.getSource());
                values.put("category_id", linkedArticle.getCategoryId());
                // update_timestamp is set to the insert time in milliseconds.
                values.put("update_timestamp", System.currentTimeMillis());
                Uri uri = context.getContentResolver().insert(DatabaseContract.ArticleEntry.CONTENT_URI, values);
                if (uri != null) {
                    // The id is the last segment of the returned URI, so a URI ending in 42 gives
                    // 42. A non-numeric segment throws, is reported and leaves -1.
                    id = Long.parseLong(uri.getLastPathSegment());
                }
            } catch (Exception e) {
                handleException(context, e);
            }
        }
        // The id is returned as text, so a failed insert, or one that returns a null URI, yields
        // "-1".
        return String.valueOf(id);
    }
}
