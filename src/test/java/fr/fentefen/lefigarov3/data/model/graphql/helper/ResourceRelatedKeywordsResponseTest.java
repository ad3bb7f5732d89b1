/*
 * Parses a nested GraphQL-style answer with Gson and checks the keyword list that getKeywords
 * builds from it.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

import fr.fentefen.lefigarov3.data.model.graphql.Keyword;

public class ResourceRelatedKeywordsResponseTest {

    // A server answer becomes keywords; an entry without an id is dropped, the media image is kept.
    @Test
    public void answerBecomesKeywords() {
        // The keyword list sits three objects deep, under data, resourceRelatedKeywords and
        // relatedKeywords. The second entry has no mainMedia.
        String json = "{\"data\":{\"resourceRelatedKeywords\":{\"relatedKeywords\":["
                + "{\"id\":\"k1\",\"name\":\"Paris\",\"url\":\"https://x/paris\",\"mainMedia\":{\"type\":\"PHOTO\",\"image\":{\"url\":\"https://x/p.jpg\"}}},"
                + "{\"id\":\"\",\"name\":\"Lyon\",\"url\":\"https://x/lyon\"}]}}}";
        // Only getKeywords is checked; the response's other fields are not looked at.
        List<Keyword> keywords = new Gson().fromJson(json, ResourceRelatedKeywordsResponse.class).getKeywords();
        assertEquals(1, keywords.size());
        assertEquals("Paris", keywords.get(0).getName());
        // getImageUrl is expected to yield the url nested in mainMedia.image.
        assertEquals("https://x/p.jpg", keywords.get(0).getImageUrl());
    }
}
