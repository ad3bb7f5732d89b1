/*
 * Robolectric tests of ArticleDatabaseService against the GraphQL database. Each setUp clears the
 * cached helper, registers GraphQLDatabaseProvider and seeds two articles directly through SQL. A
 * test calls a static service method, which only starts an intent, then runStartedService runs
 * that intent's onHandleIntent on the test thread, and value reads the result back with SQL.
 * Nothing is written until runStartedService has run, so every call is paired with one run.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import fr.fentefen.lefigarov3.LeFenbelixApplication;
import fr.fentefen.lefigarov3.data.graphql.GraphQLAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseProvider;

@RunWith(RobolectricTestRunner.class)
public class ArticleDatabaseServiceTest {

    private LeFenbelixApplication app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Clears the helper's cached instance so getGraphQLDatabase builds a helper for this test
        // instead of reusing one from an earlier test.
        GraphQLAbstractDatabaseHelper.Companion.setSInstance(null);
        app = (LeFenbelixApplication) RuntimeEnvironment.getApplication();
        // The provider is registered under ArticleDatabaseContract's authority, so the service's
        // resolver calls reach the GraphQL database.
        Robolectric.setupContentProvider(GraphQLDatabaseProvider.class, ArticleDatabaseContract.CONTENT_AUTHORITY);
        db = app.getGraphQLDatabase().getWritableDatabase();
        // a2 is left untouched by most tests and serves as the control row.
        article("a1", "Tarte aux pommes");
        article("a2", "Soupe froide");
    }

    /**
     * Inserts a minimal ARTICLE row directly, with a URL built from the id and an empty JSON
     * object in article_base.
     */
    private void article(String id, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("type", "ARTICLE");
        values.put("url", "https://news.example/" + id);
        values.put("article_base", "{}");
        db.insert("article", null, values);
    }

    /**
     * Runs the intent that the app's starter sent, on the service as Android would.
     */
    private void runStartedService() {
        // The shadow application keeps a queue of started services; this takes them one at a time
        // from the front.
        Intent intent = shadowOf(app).getNextStartedService();
        // The app's start has sent its own services before (DatabaseService's old content removal).
        while (!ArticleDatabaseService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // onHandleIntent is called directly, so the work is finished when this line returns.
        Robolectric.buildService(ArticleDatabaseService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row; SQLite
     * gives numbers back as strings such as "1".
     */
    private String value(String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void markingReadThenFullyReadSetsBothFlags() {
        ArticleDatabaseService.makeReadArticle(app, "a1");
        runStartedService();
        ArticleDatabaseService.makeFullyReadArticle(app, "a1");
        runStartedService();
        assertEquals("1", value("SELECT is_read FROM article WHERE _id = ?", "a1"));
        assertEquals("1", value("SELECT is_fully_read FROM article WHERE _id = ?", "a1"));
        // a2 keeps the column's initial 0, so marking a1 affects only its own row.
        assertEquals("0", value("SELECT is_read FROM article WHERE _id = ?", "a2"));
    }

    @Test
    public void favouriteIsFiledInItsSavedCategoryAndLeavesItWhenRemoved() {
        ArticleDatabaseService.setFavouriteArticle(app, "a1", true, "desserts", "https://img.example/1.jpg");
        runStartedService();
        assertTrue(Long.parseLong(value("SELECT favourite_timestamp FROM article WHERE _id = ?", "a1")) > 0);
        // The favourite is filed as a relation row linking a1 to the saved category "desserts",
        // and the image passed in becomes that category's image.
        assertEquals("desserts", value("SELECT saved_category_id FROM saved_category_relation WHERE article_id = ?", "a1"));
        assertEquals("https://img.example/1.jpg", value("SELECT image FROM saved_category WHERE _id = ?", "desserts"));

        // removed from its last saved category: the category keeps no image of it
        ArticleDatabaseService.setFavouriteArticle(app, "a1", false, "desserts", null);
        runStartedService();
        assertEquals("0", value("SELECT favourite_timestamp FROM article WHERE _id = ?", "a1"));
        assertNull(value("SELECT _id FROM saved_category_relation WHERE article_id = ?", "a1"));
        // The image is cleared to an empty string, not to NULL.
        assertEquals("", value("SELECT image FROM saved_category WHERE _id = ?", "desserts"));
    }

    @Test
    public void movingAFavouriteFilesItInTheNewSavedCategory() {
        ArticleDatabaseService.setFavouriteArticle(app, "a1", true, "desserts", "");
        runStartedService();
        ArticleDatabaseService.moveFavouriteArticles(app, Collections.singletonList("a1"), "starters");
        runStartedService();
        // After the move a1 has two relation rows, so the existing "desserts" filing is kept
        // alongside "starters".
        assertEquals("2", value("SELECT COUNT(*) FROM saved_category_relation WHERE article_id = ?", "a1"));
        // The new category's image is "", the image given when a1 was first saved.
        assertEquals("", value("SELECT image FROM saved_category WHERE _id = ?", "starters"));

        // A null target category removes every relation row of the article.
        ArticleDatabaseService.moveFavouriteArticles(app, Arrays.asList("a1"), null);
        runStartedService();
        assertEquals("0", value("SELECT COUNT(*) FROM saved_category_relation WHERE article_id = ?", "a1"));
    }

    @Test
    public void offlineSearchPutsTheMatchesOrANoResultCellIntoTheSearchCategory() {
        // "TARTE" finds "Tarte aux pommes", so the match ignores case; the result is one NORMAL
        // section row in category 74091.
        ArticleDatabaseService.searchArticles(app, "TARTE");
        runStartedService();
        assertEquals("1", value("SELECT COUNT(*) FROM section WHERE category_id = 74091"));
        assertEquals("NORMAL", value("SELECT json_type FROM section WHERE category_id = 74091"));

        // "gratin" matches no title; category 74091 still holds exactly one row, now
        // NO_SEARCH_RESULT, so the earlier results are replaced rather than added to.
        ArticleDatabaseService.searchArticles(app, "gratin");
        runStartedService();
        assertEquals("1", value("SELECT COUNT(*) FROM section WHERE category_id = 74091"));
        assertEquals("NO_SEARCH_RESULT", value("SELECT json_type FROM section WHERE category_id = 74091"));
    }

    @Test
    public void resettingTheUserDataClearsFavouritesReadFlagsAndChosenCategories() {
        // User data is set directly through SQL before the reset, so the test does not depend on
        // the service's own write paths.
        db.execSQL("UPDATE article SET favourite_timestamp = 5, is_read = 1 WHERE _id = 'a1'");
        db.execSQL("UPDATE category SET chosen = 1, user_position = 3");
        db.execSQL("INSERT INTO section (category_id, json_data) VALUES (74089, '{}')");
        ArticleDatabaseService.resetDataInDatabase(app);
        runStartedService();
        assertEquals("0", value("SELECT favourite_timestamp + is_read FROM article WHERE _id = ?", "a1"));
        // SUM over an empty table would give NULL and value would return null, so "0" also needs
        // the category table to hold seeded rows.
        assertEquals("0", value("SELECT SUM(chosen) + SUM(user_position) FROM category"));
        assertEquals("0", value("SELECT COUNT(*) FROM section WHERE category_id = 74089"));
    }

    @Test
    public void seededCategoriesKeepTheirDomain() {
        // Commons is written out in full because this test's package does not import it; the first
        // seeded category id must keep the first hard-coded domain.
        assertEquals(fr.fentefen.lefigarov3.Commons.HARD_CODED_DOMAINS[0],
                value("SELECT domain FROM category WHERE _id = ?", String.valueOf(fr.fentefen.lefigarov3.Commons.HARD_CODED_CATEGORY_IDS[0])));
    }
}
