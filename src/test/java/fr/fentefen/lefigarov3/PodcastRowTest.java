package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.fentefen.lefigarov3.utils.MediaUtils;

/**
 * The podcast row of the "Vidéos & Podcasts" home tab hands the player the tapped episode (as an
 * episode, which a second tap pauses, not as a radio stream, which it stops); the row shows it
 * playing, then paused.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastRowTest {

    @Test
    public void aTapOnTheRowPlaysTheEpisodeAndASecondPausesIt() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.findView(activity.getWindow().getDecorView(), "Vidéos & Podcasts").performClick();
        StartApp.settle(activity);
        activity.findViewById(R.id.play_pause).performClick();
        // The player prepares the episode on a thread of its own: a busy machine may take more than one settle.
        for (int i = 0; i < 5 && !activity.findViewById(R.id.play_pause).isSelected(); i++) {
            StartApp.settle(activity);
        }
        MediaMetadataCompat episode = MediaUtils.INSTANCE.findMedia("scandale-couture");
        assertEquals("Le scandale de la haute couture", episode.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertTrue(episode.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).endsWith("/podcasts/scandale.wav"));
        assertTrue(activity.findViewById(R.id.play_pause).isSelected());
        activity.findViewById(R.id.play_pause).performClick();
        StartApp.settle(activity);
        assertFalse(activity.findViewById(R.id.play_pause).isSelected());
    }
}
