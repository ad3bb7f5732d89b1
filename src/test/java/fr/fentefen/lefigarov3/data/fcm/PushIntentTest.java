package fr.fentefen.lefigarov3.data.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushIntentTest {

    @Test
    public void anArticlePushOpensTheArticleScreenAndAPushWithNoScreenOpensNothing() {
        FcmHelper.defineAvailablePushClasses();

        Map<String, String> article = new HashMap<>();
        article.put("url", "https://mag.publisher.example/article/1");
        article.put("format", "article");
        article.put("message", "Breaking");
        Intent intent = FcmListenerService.createPushIntent(RuntimeEnvironment.getApplication(), article);
        assertEquals("fr.fentefen.lefigarov3.ui.activities.ArticleActivity", intent.getComponent().getClassName());
        assertEquals("https://mag.publisher.example/article/1", intent.getStringExtra("article_url"));
        assertEquals(3, intent.getIntExtra("articles_from", 0));

        // A match push: this app has no match screen.
        Map<String, String> match = new HashMap<>();
        match.put("matchId", "42");
        match.put("mainCompetition", "ligue1");
        assertNull(FcmListenerService.createPushIntent(RuntimeEnvironment.getApplication(), match));
    }
}
