package fr.fentefen.lefigarov3.data.model.graphql.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class RankingResponseTest {

    // A topic whose ranking gives no items offers its page in a web view only when an element may be one the app can't show.
    @Test
    public void onlyAnUnknownElementOrBlockLayoutCountsAsPossiblyNotSupported() {
        assertFalse(ranking("{\"__typename\":\"RankedResource\"},{\"__typename\":\"RankedBlock\",\"blockLayout\":\"List\",\"profiles\":[]}").wasAnyItemPossiblyNotSupported());
        assertTrue(ranking("{\"__typename\":\"RankedResource\"},{\"__typename\":\"RankedQuiz\"}").wasAnyItemPossiblyNotSupported());
        assertTrue(ranking("{\"__typename\":\"RankedBlock\",\"blockLayout\":\"Carousel\",\"profiles\":[]}").wasAnyItemPossiblyNotSupported());
    }

    private static RankingResponse ranking(String elements) {
        return new Gson().fromJson("{\"elements\":[" + elements + "]}", RankingResponse.class);
    }
}
