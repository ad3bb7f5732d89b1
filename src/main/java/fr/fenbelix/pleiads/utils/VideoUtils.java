/*
 * Controls inline video playback in views whose parent also holds a poster image, a Lottie spinner
 * and a play button. handleVideoMedia prepares a block: it loads the poster, wires the CTA, hides
 * the video and registers listeners. playVideo later stops every listed video, shows the spinner
 * and sets the video URI. Once the player reports it is prepared, the prepared listener hides the
 * poster and spinner and starts playback. On completion the video either restarts or returns to
 * its poster state through handleStopVideo, which stopAllVideos applies to a whole list.
 */
package fr.fenbelix.pleiads.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import fr.fenbelix.pleiads.R;
import fr.fenbelix.pleiads.data.model.Pleiads;
import fr.fenbelix.pleiads.data.model.PleiadsMedia;
import fr.fenbelix.pleiads.ui.fragments.PleiadsFragment;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUtils {

    /**
     * Resets one video to idle: the video and spinner are hidden, and the poster and play button
     * are shown. The spinner animation is also paused so it does not keep running while invisible.
     * The video's direct parent must contain views with the ids image, spinner and play_video.
     */
    public static void handleStopVideo(VideoView videoView) {
        videoView.stop();
        videoView.setVisibility(View.GONE);
        ((View) videoView.getParent()).findViewById(R.id.image).setVisibility(View.VISIBLE);
        ((View) videoView.getParent()).findViewById(R.id.spinner).setVisibility(View.GONE);
        ((LottieAnimationView)((View) videoView.getParent()).findViewById(R.id.spinner)).pauseAnimation();
        ((View) videoView.getParent()).findViewById(R.id.play_video).setVisibility(View.VISIBLE);
    }

    public static void handleVideoMedia(PleiadsFragment pleiadsFragment, String blockType, View root, PleiadsMedia media, boolean quarterWidth) {
        root.findViewById(R.id.media_layout).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(media.getUrl())) {
            FocusPointImageView imageView = (FocusPointImageView) root.findViewById(R.id.media_layout).findViewById(R.id.image);
            // The requested width is the fragment width, halved when quarterWidth is set (for
            // example 1080 becomes 540). A height of 0 is passed.
            UtilsBase.setImage(imageView, UtilsBase.buildImageUrl(media.getUrl(), quarterWidth ? (int) (pleiadsFragment.getWidth() * .5) : pleiadsFragment.getWidth(), 0, false, false), false);
            if (media.getFocusPoint() != null) {
                imageView.setFocusPoint(media.getFocusPoint().getX(), media.getFocusPoint().getY());
            }
        }

        ViewUtils.handleCTA(pleiadsFragment, root.findViewById(R.id.clickable_media), media.getCta());
        VideoView videoView = ((VideoView) root.findViewById(R.id.video_view));
        videoView.setVisibility(View.GONE);
        root.findViewById(R.id.media_layout).findViewById(R.id.image).setVisibility(View.VISIBLE);
        // The play button starts hidden and only appears after handleStopVideo runs.
        root.findViewById(R.id.play_video).setVisibility(View.GONE);
        // Runs after playVideo has set the media and the player is prepared. Volume is 1 when the
        // fragment's sound option is on and 0 otherwise, so muted videos still play.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                float volume = pleiadsFragment.isSoundOption() ? 1 : 0;
                videoView.setVolume(volume);
                ((View) videoView.getParent()).findViewById(R.id.image).setVisibility(View.GONE);
                ((View) videoView.getParent()).findViewById(R.id.spinner).setVisibility(View.GONE);
                ((LottieAnimationView)((View) videoView.getParent()).findViewById(R.id.spinner)).pauseAnimation();
                videoView.start();
            }
        });

        // Autoplay media loop by restarting; any other media goes back to the poster with the play
        // button shown.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (media.isAutoPlay()) {
                    videoView.restart();
                } else {
                    handleStopVideo(videoView);
                }
            }
        });

        root.findViewById(R.id.play_video).setVisibility(View.GONE);

    }

    public static void playVideo(Context context, Pleiads pleiads, String blockType, List<VideoView> videoViews, VideoView videoView, PleiadsMedia media) {
        // Nothing happens when the final video URL is null or empty.
        if (!TextUtils.isEmpty(media.getFinalVideoUrl())) {
            // Stopping every listed video first keeps only one playing. If the list contains
            // videoView itself, it is reset before being shown again.
            stopAllVideos(videoViews);
            ((View) videoView.getParent()).findViewById(R.id.play_video).setVisibility(View.GONE);
            ((View) videoView.getParent()).findViewById(R.id.spinner).setVisibility(View.VISIBLE);
            ((LottieAnimationView)((View) videoView.getParent()).findViewById(R.id.spinner)).playAnimation();
            videoView.setVisibility(View.VISIBLE);

            videoView.setMedia(Uri.parse(media.getFinalVideoUrl()));

            // The play stat is sent at most once per media object, because the flag set afterwards
            // stays on the media and blocks repeat plays from being counted.
            if (!media.isWasVideoStatSent()) {
                Map<String, Object> map = new HashMap<>();
                map.put("video_id", media.getVideoId());
                map.put("video_action", "play");
                map.put("block_type", blockType);
                StatsManager.handleStat(context, 12005, map);
                media.setWasVideoStatSent(true);
            }
        }
    }

    /**
     * Stops the videos in list order; an empty list does nothing.
     */
    public static void stopAllVideos(List<VideoView> videoViews) {
        for (VideoView videoView : videoViews) {
            VideoUtils.handleStopVideo(videoView);
        }
    }

}
