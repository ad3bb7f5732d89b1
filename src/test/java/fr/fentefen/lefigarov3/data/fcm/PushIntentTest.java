/*
 * Checks push handling in two ways. First, createPushIntent is called directly on data maps to see
 * which screen each intent targets. Second, the listener service's onMessageReceived runs on a
 * message bundle, and the test inspects the notification posted through the shadow notification
 * manager.
 */
package fr.fentefen.lefigarov3.data.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushIntentTest {

    @Test
    public void anArticlePushOpensTheArticleScreenAndAPushWithNoScreenOpensNothing() {
        // The push classes are set up first; every createPushIntent call in this test comes after
        // it.
        FcmHelper.defineAvailablePushClasses();

        Map<String, String> article = new HashMap<>();
        article.put("url", "https://mag.publisher.example/article/1");
        article.put("format", "article");
        article.put("message", "Breaking");
        Intent intent = FcmListenerService.createPushIntent(RuntimeEnvironment.getApplication(), article);
        // A map whose format is article resolves to the article screen. The intent carries the url
        // as article_url and 3 in articles_from; the default of 0 makes a missing extra fail.
        assertEquals("fr.fentefen.lefigarov3.ui.activities.ArticleActivity", intent.getComponent().getClassName());
        assertEquals("https://mag.publisher.example/article/1", intent.getStringExtra("article_url"));
        assertEquals(3, intent.getIntExtra("articles_from", 0));

        // A match push: this app has no match screen.
        Map<String, String> match = new HashMap<>();
        match.put("matchId", "42");
        match.put("mainCompetition", "ligue1");
        // This map has no url and no format, and a null intent is the expected answer for it.
        assertNull(FcmListenerService.createPushIntent(RuntimeEnvironment.getApplication(), match));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticlePushWithAnImageIsPostedWithThePictureAsItsLargeIcon() {
        Bundle data = new Bundle();
        data.putString("message", "Breaking");
        data.putString("url", "https://www.daily-news.example/a1");
        data.putString("format", "article");
        // The timestamp is sent as epoch seconds for the current moment.
        data.putString("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The image URL is built from the app.server system property with any trailing slash
        // dropped, so the picture comes from the server set for this test run.
        data.putString("image", System.getProperty("app.server").replaceAll("/$", "") + "/images/a1.png");
        // RemoteMessage wraps the bundle as the message data; the service is built and called
        // directly, with no Firebase delivery involved.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every posted notification, and the first one is taken, so the test
        // relies on the manager holding none before this message.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Breaking", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A non-null large icon is the sign that the picture was fetched and attached to the
        // notification.
        assertNotNull(posted.getLargeIcon());
    }
}
