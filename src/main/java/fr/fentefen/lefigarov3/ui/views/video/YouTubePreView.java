package fr.fentefen.lefigarov3.ui.views.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;

/**
 * YouTube video: the thumbnail YouTube serves for the id; a click opens the YouTube player.
 */
public class YouTubePreView extends VideoPreView {
    public YouTubePreView(Context context) {
        super(context);
    }

    public YouTubePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YouTubePreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Thumbnail of a YouTube video, e.g. "abc" gives https://img.youtube.com/vi/abc/hqdefault.jpg;
     * null for an empty id.
     */
    public static String buildVideoUrl(String id) {
        return TextUtils.isEmpty(id) ? null : "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
    }

    @Override
    String buildImageUrl(String videoId) {
        return buildVideoUrl(videoId);
    }

    @Override
    void openVideo(BodyItem item, Article article) {
        MediaActivityHelper.openYouTubeActivity(getContext(), item.getId());
    }
}
