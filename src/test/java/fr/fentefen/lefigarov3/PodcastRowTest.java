package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.fentefen.lefigarov3.utils.MediaUtils;

/**
 * The podcast row of the "Vidéos & Podcasts" home tab hands the player the tapped episode (as an
 * episode, which a second tap pauses, not as a radio stream, which it stops).
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastRowTest {

    @Test
    public void aTapOnTheRowGivesThePlayerTheEpisode() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.findView(activity.getWindow().getDecorView(), "Vidéos & Podcasts").performClick();
        StartApp.settle(activity);
        activity.findViewById(R.id.play_pause).performClick();
        StartApp.settle(activity);
        MediaMetadataCompat episode = MediaUtils.INSTANCE.findMedia("scandale-couture");
        assertEquals("Le scandale de la haute couture", episode.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertTrue(episode.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).endsWith("/podcasts/scandale.wav"));
    }
}
