/*
 * Drives four GraphQL workers synchronously through TestWorkerBuilder and checks their output with
 * raw SQL on the GraphQL database the application exposes. setUp registers GraphQLDatabaseProvider
 * for the article authority before each test. run asserts that the worker returned success. rows
 * reads the first column of a query into one space-joined string, which is empty when no row
 * matches.
 */
package fr.fentefen.lefigarov3.data.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseProvider;

/**
 * The GraphQL workers against the stand-in server: each stores what the server computed from its
 * sample data, and nothing for what the data does not hold.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphQLWorkersTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GraphQLDatabaseProvider.class, ArticleDatabaseContract.CONTENT_AUTHORITY);
    }

    private static void run(Class<? extends Worker> worker, Data input) {
        // Every run must succeed, even for an unknown URL; a failure result stops the test here,
        // before any query.
        assertEquals(ListenableWorker.Result.success(), TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), worker,
                Executors.newSingleThreadExecutor()).setInputData(input).build().doWork());
    }

    /** The first column of the query's rows, joined by spaces. */
    private static String rows(String sql, String... args) {
        StringBuilder values = new StringBuilder();
        // The application is cast to GraphQLDatabaseInterface and its database helper is read
        // directly, not through the content provider.
        try (Cursor cursor = ((GraphQLDatabaseInterface) RuntimeEnvironment.getApplication()).getGraphQLDatabase()
                .getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // A separator goes before every value but the first, so one row gives just its
                // value and no row gives an empty string.
                values.append(values.length() > 0 ? " " : "").append(cursor.getString(0));
            }
        }
        return values.toString();
    }

    @Test
    public void anArticleAskedByItsUrlIsStoredAndAnUnknownUrlStoresNoArticle() {
        run(GraphQLArticleWorker.class, new Data.Builder().putString("url", "https://www.daily-news.example/a2").build());
        // The article asked for by the url ending in a2 is looked up by _id a2, so the stored id
        // is expected to match that last segment.
        assertEquals("La mode des manteaux longs", rows("SELECT title FROM article WHERE _id = ?", "a2"));

        run(GraphQLArticleWorker.class, new Data.Builder().putString("url", "https://www.daily-news.example/none").build());
        // The lookup is by url, not by id, since an unknown article offers no id to look for.
        assertEquals("", rows("SELECT title FROM article WHERE url = ?", "https://www.daily-news.example/none"));
    }

    @Test
    public void aSearchFilesOnlyTheArticlesHoldingTheWordsInTheSearchCategory() {
        // The input is the search word plus the category id that the matches are filed under.
        run(GraphQLSearchWorker.class, new Data.Builder().putString("search", "manteaux").putLong("category_id", 74091L).build());
        String ids = rows("SELECT article_ids FROM section WHERE category_id = ?", "74091");
        // The word is expected only in a2, so a1 must be left out of the category.
        assertTrue(ids, ids.contains("a2") && !ids.contains("a1"));
    }

    @Test
    public void theConfigurationFilesItsSectionsAsCategories() {
        // These workers take no input, hence Data.EMPTY.
        run(GraphQLConfigurationWorker.class, Data.EMPTY);
        assertEquals("Culture", rows("SELECT name FROM category WHERE url = ?", "https://mag.publisher.example/culture"));
    }

    @Test
    public void thePodcastShowsAreStored() {
        run(GraphQLAllPodcastShowsWorker.class, Data.EMPTY);
        // The query orders by _id and expects exactly these two show ids; any extra or missing
        // show changes the string.
        assertEquals("la-minute-mode scandales", rows("SELECT _id FROM podcast_show ORDER BY _id"));
    }
}
