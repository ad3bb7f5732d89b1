package fr.fentefen.lefigarov3;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's part of an audio track that Robolectric's own shadow leaves out: what is written
 * plays at the track's sample rate on the looper's clock, as a device's speaker does (Robolectric's
 * head is at the last frame written as soon as it is written, so a player may end an episode at
 * once). Set for every test in robolectric.properties.
 */
@Implements(AudioTrack.class)
public class AudioTrackShadow extends ShadowAudioTrack {

    @RealObject
    private AudioTrack real;

    /** Frames played before the last play. */
    private long played;

    /** The clock at the last play, or -1 while the track is paused. */
    private long playingSince = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long playing = playingSince < 0 ? 0 : (SystemClock.uptimeMillis() - playingSince) * real.getSampleRate() / 1000;
        return (int) Math.min(super.getPlaybackHeadPosition(), played + playing);
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        played = getPlaybackHeadPosition();
        playingSince = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        played = 0;
        playingSince = playingSince < 0 ? -1 : SystemClock.uptimeMillis();
    }
}
