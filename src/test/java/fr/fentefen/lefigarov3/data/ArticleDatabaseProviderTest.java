/*
 * Robolectric test that registers ArticleDatabaseProvider, inserts article rows through the
 * contract's content URI and counts the rows each lookup URI returns. The counts show that a
 * category list drops inactive rows while lookups by remote id keep them, and that URL lookups are
 * scoped to one category.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.fentefen.lefigarov3.data.DatabaseContract.ArticleEntry;

@RunWith(RobolectricTestRunner.class)
public class ArticleDatabaseProviderTest {

    /**
     * Builds an insert row keyed by the table's column names; notActive is stored in
     * is_not_active.
     */
    private static ContentValues article(String remoteId, String url, long categoryId, boolean notActive) {
        ContentValues values = new ContentValues();
        values.put("remote_id", remoteId);
        values.put("url", url);
        values.put("category_id", categoryId);
        values.put("is_not_active", notActive);
        return values;
    }

    private static int count(ContentResolver resolver, Uri uri) {
        // try-with-resources closes the cursor after counting.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void articlesAreFoundByCategoryRemoteIdAndUrlThroughTheContractUris() {
        Robolectric.setupContentProvider(ArticleDatabaseProvider.class, DatabaseContract.CONTENT_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(ArticleEntry.CONTENT_URI, article("r1", "https://news.example/a/1.html", 5, false));
        resolver.insert(ArticleEntry.CONTENT_URI, article("r2", "https://news.example/a/2.html", 5, true));
        // The same remote id and URL go in a second time under category 6, so one article can
        // exist in several categories.
        resolver.insert(ArticleEntry.CONTENT_URI, article("r1", "https://news.example/a/1.html", 6, false));

        // inactive rows are left out of a category's list
        assertEquals(1, count(resolver, ArticleEntry.buildArticleCategory(5)));
        // r2 is inactive yet still found, so the inactive filter applies only to the plain
        // category list.
        assertEquals(1, count(resolver, ArticleEntry.buildArticleCategoryRemoteId(5, "r2")));
        assertEquals(1, count(resolver, ArticleEntry.buildArticleCategoryUrl(6, "https://news.example/a/1.html")));
        // Article 2 exists only in category 5, so its URL lookup in category 6 finds nothing.
        assertEquals(0, count(resolver, ArticleEntry.buildArticleCategoryUrl(6, "https://news.example/a/2.html")));
    }
}
