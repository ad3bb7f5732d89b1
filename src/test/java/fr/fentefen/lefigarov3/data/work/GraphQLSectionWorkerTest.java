/*
 * Runs GraphQLSectionWorker synchronously with TestWorkerBuilder and checks what it left for a
 * category by querying its section rows through the content resolver. Before each test, setUp
 * registers GraphQLDatabaseProvider under the article contract's authority, so the section URIs
 * the test queries resolve to it. One case uses the first hard-coded category and expects a1 and
 * a2 but not a3. The other uses a category the server has no data for, which must still succeed
 * and store nothing.
 */
package fr.fentefen.lefigarov3.data.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseProvider;

@RunWith(RobolectricTestRunner.class)
public class GraphQLSectionWorkerTest {

    @Before
    public void setUp() {
        // Registered before each test so the authority resolves in Robolectric's content resolver.
        Robolectric.setupContentProvider(GraphQLDatabaseProvider.class, ArticleDatabaseContract.CONTENT_AUTHORITY);
    }

    private static ListenableWorker.Result download(long categoryId, String url, String rankingType) {
        // The worker gets its target as three input keys: category_id, url and ranking_type.
        Data input = new Data.Builder().putLong("category_id", categoryId).putString("url", url)
                .putString("ranking_type", rankingType).build();
        // Calling doWork directly runs the work on the test thread and returns its Result.
        return TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), GraphQLSectionWorker.class,
                Executors.newSingleThreadExecutor()).setInputData(input).build().doWork();
    }

    /** The article ids of the category's stored rows, in list order. */
    private static String storedArticleIds(long categoryId) {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder ids = new StringBuilder();
        // Rows come sorted by the position column, and each article_ids value is followed by a
        // space, so a category with no rows yields the empty string.
        try (Cursor cursor = context.getContentResolver().query(
                ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(categoryId),
                new String[]{"article_ids"}, null, null, "position")) {
            while (cursor.moveToNext()) {
                ids.append(cursor.getString(0)).append(' ');
            }
        }
        return ids.toString();
    }

    @Test
    public void theHomeTabStoresTheArticlesFiledUnderItsSection() {
        assertEquals(ListenableWorker.Result.success(),
                download(Commons.HARD_CODED_CATEGORY_IDS[0], Commons.HARD_CODED_URLS[0], Commons.HARD_CODED_RANKING_TYPES[0]));
        String ids = storedArticleIds(Commons.HARD_CODED_CATEGORY_IDS[0]);
        // The stored ids double as the failure message, so a mismatch shows what was actually
        // written.
        assertTrue(ids, ids.contains("a1") && ids.contains("a2") && !ids.contains("a3"));
    }

    @Test
    public void aSectionTheServerDoesNotKnowStoresNothing() {
        // An unknown section still ends in success rather than failure; only the empty result
        // marks it as unknown.
        assertEquals(ListenableWorker.Result.success(), download(74097L, "https://mag.publisher.example/nowhere", "NEWS"));
        assertEquals("", storedArticleIds(74097L));
    }
}
