/*
 * Plays a slide's video inside a card, with a countdown bar, a seek bar, a sound toggle and a
 * loading spinner. Each state change (onStart, onStop, visibilityChanged, dataChanged) goes
 * through handleVideo. That method either saves the position and releases the player, or sets the
 * player up and loads the URL. The player's first READY state then calls onPrepared, which
 * restores the position, applies the volume and sizes the bars. A Handler runnable refreshes both
 * bars once per period while the card is started, and the static sound flag carries the mute
 * choice across every card.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.airbnb.lottie.LottieAnimationView;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.media.UnifiedPlayerManager;

public class FullVideoCardView extends DefaultCardView {

    /**
     * Delay, in milliseconds, between two refreshes of the countdown and seek bars.
     */
    private static final int DEFAULT_UPDATE_PERIOD = 1000;

    Handler mTimerHandler = new Handler();
    /**
     * Static, so one card's mute toggle also sets the starting volume of every other video card
     * created later.
     */
    public static boolean sSoundOption;
    
    private LottieAnimationView mSpinner;
    private UnifiedPlayerManager playerManager;
    private PlayerView playerView;
    private ImageView mPlayPauseButton;

    /**
     * Set by onStart and cleared by onStop; playback and bar refreshes run only while this is true
     * and the card is visible.
     */
    private boolean mIsStarted;
    /**
     * Makes onPrepared run once per player setup. READY can be reported again later, for example
     * after a seek, and that would otherwise seek back to the saved position.
     */
    private boolean shouldCallOnPrepare = true;
    /**
     * Playback position saved when the player is released, and sought back to in onPrepared so
     * playback resumes where it stopped.
     */
    private int mPosition;

    Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            if (playerManager != null) {
                // A duration of 0 or less means nothing is loaded yet, so the bars are left alone
                // rather than being set from meaningless values.
                if (playerManager.getDuration() > 0) {
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.timer_bar);
                    // The timer bar counts down the remaining time: with a duration of 30000 and a
                    // position of 12000 it shows 18000 out of a max of 30000.
                    progressBar.setProgress(playerManager.getDuration() - (playerManager.getCurrentPosition()));

                    SeekBar seekBar = (SeekBar) findViewById(R.id.brightcove_progress);
                    seekBar.setProgress(playerManager.getCurrentPosition());

                }
            }
            // The runnable reposts itself, so the refresh keeps going every period until onStop
            // clears the flag or stopProgressAutomation removes it.
            if (mIsStarted)
                startProgressAutomation();
        }
    };

    public FullVideoCardView(Context context) {
        super(context);
    }

    @Override
    void init() {

        mPlayPauseButton = (ImageView) findViewById(R.id.brightcove_play_pause);
        playerView = (PlayerView) findViewById(R.id.player_view);
        // The built-in controller is turned off because this card draws its own play/pause button
        // and seek bar.
        playerView.setUseController(false);

        playerManager = new UnifiedPlayerManager(getContext(), playerView, null, null, new UnifiedPlayerManager.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Only the first READY after a setup counts as "prepared"; the flag is cleared
                // before onPrepared so a repeated READY is ignored.
                if (playbackState == Player.STATE_READY && shouldCallOnPrepare) {
                    shouldCallOnPrepare = false;
                    onPrepared();
                } else if (playbackState == Player.STATE_ENDED) {
                    onCompletion();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {

            }
        });

        mSpinner = (LottieAnimationView) findViewById(R.id.spinner);
        // On phones the quote area gets a black background, and the sound button is pushed further
        // down and in from the right edge.
        if (!CommonsBase.sIsTabletVersion) {
            findViewById(R.id.quote_layout).setBackgroundColor(Color.BLACK);
        }

        if (!CommonsBase.sIsTabletVersion) {
            int sound_margin = getResources().getDimensionPixelSize(R.dimen.activity_one_and_half_margin);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.sound_layout).getLayoutParams()).topMargin = sound_margin;

            int right_margin = getResources().getDimensionPixelSize(R.dimen.activity_triple_margin)
                    + getResources().getDimensionPixelSize(R.dimen.gazette_special_sound_margin);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.sound_layout).getLayoutParams()).rightMargin = right_margin;
        }
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on the video toggle the view with id brightcove_player, but only once
                // onPrepared has made the timer bar visible, that is, after the video is loaded.
                if (findViewById(R.id.timer_bar).getVisibility() == View.VISIBLE) {

                    if (findViewById(R.id.brightcove_player).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.brightcove_player).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.brightcove_player).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        findViewById(R.id.brightcove_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((SeekBar) findViewById(R.id.brightcove_progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Seeks only when the user dragged the bar, the card is started, and a player with
                // a positive duration exists; updates made by the timer runnable have b false and
                // are skipped.
                if (b && !(mIsStarted == false
                        || (playerManager == null
                        || playerManager.getDuration() <= 0))) {
                    playerManager.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Timer refreshes are paused while the thumb is held, so they don't move the bar
                // under the user's finger.
                stopProgressAutomation();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startProgressAutomation();
            }
        });
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPausePlayer();
            }
        });
    }

    @Override
    void dataChanged() {

        // Nothing is set up for slides without a video URL, so the sound button, play icon and
        // player keep their layout defaults.
        if (mSlide != null && mSlide.getMedia() != null && !TextUtils.isEmpty(mSlide.getMedia().getVideoUrl())) {
            handleMuteOptionView();

            handlePlayIcon();

            if (mSlide.getMedia().isSound()) {
                // Flips the shared sound flag and applies it straight away: volume 1 when sound is
                // on and 0 when it is off.
                findViewById(R.id.sound).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sSoundOption = !sSoundOption;
                        handleMuteOptionView();
                        if (playerManager != null) {
                            float volume = 0;
                            if (sSoundOption) {
                                volume = 1;
                            }
                            playerManager.setVolume(volume);
                        }
                    }
                });
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.credits).getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.activity_quadruple_margin);
            }

            handleVideo();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.view_gazette_videof;
    }

    @Override
    void visibilityChanged() {
        handleVideo();
        handleMuteOptionView();
        handlePlayIcon();
    }

    @Override
    public void onStart() {
        mIsStarted = true;
        // Re-arms onPrepared so that the player set up by handleVideo restores the saved position
        // and volume again.
        shouldCallOnPrepare = true;
        handleVideo();
    }

    @Override
    public void onStop() {
        mIsStarted = false;
        handleVideo();
    }

    private void handleLoadingAnimation(boolean show) {
        if (show) {
            mSpinner.setVisibility(VISIBLE);
            mSpinner.playAnimation();
        } else {
            mSpinner.setVisibility(GONE);
            mSpinner.pauseAnimation();
        }
    }

    private void handleMuteOptionView() {
        if (mSlide == null || mSlide.getMedia() == null) {
            return;
        }

        // The sound button is hidden when the media has no sound, or on tablets while the card is
        // not visible; in every other case it shows the shared flag as its selected state.
        if ((!mIsViewVisible) && CommonsBase.sIsTabletVersion
                || !mSlide.getMedia().isSound()) {
            findViewById(R.id.sound).setVisibility(GONE);
        } else {
            findViewById(R.id.sound).setVisibility(VISIBLE);
            findViewById(R.id.sound).setSelected(sSoundOption);
        }
    }

    private void handlePlayIcon() {
        // The static play icon is shown only on tablets while the card is off screen; elsewhere
        // the live video takes its place.
        if ((!mIsViewVisible) && CommonsBase.sIsTabletVersion) {
            findViewById(R.id.gazette_video_play).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.gazette_video_play).setVisibility(GONE);
        }
    }

    private void handleProgressBar() {
        // Removing any pending refresh first means a second call never queues two copies of the
        // runnable.
        stopProgressAutomation();
        if (mIsStarted && mIsViewVisible) {
            startProgressAutomation();
        }
    }

    private void handleVideo() {
        // Stopping, or leaving the screen, saves the position before stopping and releasing the
        // player, so a later setup can resume from there.
        if (!mIsStarted || !mIsViewVisible) {
            playerView.setVisibility(GONE);
            handleLoadingAnimation(false);
            // Errors from reading the position or stopping the player are swallowed, so the
            // release below still runs.
            try {
                if (playerManager != null) {
                    mPosition = playerManager.getCurrentPosition();
                    playerManager.stopPlayer();
                }
            } catch (Exception e) {
            }
            if (playerManager != null) {
                playerManager.releasePlayer();
            }
            shouldCallOnPrepare = true;
        } else {
            if (playerManager != null) {
                // The player is rebuilt before the media item is set. The spinner then stays
                // visible until onPrepared hides it.
                playerManager.setupPlayer();
            }
            loadVideo();
            handleLoadingAnimation(true);
        }

        handleProgressBar();
    }

    private void loadVideo() {

        // Checks the started and visible state again, so the URL is loaded only when playback is
        // actually wanted.
        if (mSlide.getMedia() != null && !TextUtils.isEmpty(mSlide.getMedia().getVideoUrl()) && mIsStarted && mIsViewVisible) {
            if (playerManager != null) {
                playerManager.setupMediaItem(mSlide.getMedia().getVideoUrl(), "", mSlide.getMedia().getVideoType());
            }
        }
    }

    private void onCompletion() {

        // Looping slides restart at the end; other slides simply stay at the end.
        if (mSlide != null && mSlide.getMedia() != null && mSlide.getMedia().isLoop()) {
            if (playerManager != null)
                playerManager.restart();
        }
    }

    private void onPrepared() {
        if (playerManager != null) {
            playerManager.seekTo(mPosition);

            float volume = 0;
            // Sound plays only if the shared flag is on and the media allows sound; a missing
            // slide or media doesn't block the sound.
            if (sSoundOption && (mSlide == null
                    || mSlide.getMedia() == null
                    || mSlide.getMedia().isSound())) {
                volume = 1;
            }
            playerManager.setVolume(volume);

            playerView.setVisibility(VISIBLE);
            handleLoadingAnimation(false);

            // Both bars are sized to the duration, and the timer bar starts full because nothing
            // has played yet.
            findViewById(R.id.timer_bar).setVisibility(VISIBLE);
            ((ProgressBar) (findViewById(R.id.timer_bar))).setMax(playerManager.getDuration());
            ((ProgressBar) findViewById(R.id.timer_bar)).setProgress(playerManager.getDuration());

            ((SeekBar) findViewById(R.id.brightcove_progress)).setMax(playerManager.getDuration());
        }

    }


    private void startPausePlayer() {

        // The play state is read before toggling, so the icon ends up showing the next action: a
        // play icon after pausing and a pause icon after resuming.
        if (playerManager.isPlaying()) {
            playerManager.startPausePlayer();
            stopProgressAutomation();
            mPlayPauseButton.setImageResource(R.drawable.ic_media_play);
        } else {
            playerManager.startPausePlayer();
            startProgressAutomation();
            mPlayPauseButton.setImageResource(R.drawable.ic_media_pause);
        }

    }

    private void startProgressAutomation() {
        mTimerHandler.postDelayed(mTimerRunnable, DEFAULT_UPDATE_PERIOD);
    }

    private void stopProgressAutomation() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    public FullVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullVideoCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks down the chain of wrapped contexts until it finds an Activity; it returns null if
        // the chain ends first.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
