package fr.fentefen.lefigarov3.ui.views.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;

/**
 * Dailymotion video: the thumbnail Dailymotion serves for the id; a click opens the Dailymotion player.
 */
public class DailyMotionPreView extends VideoPreView {
    public DailyMotionPreView(Context context) {
        super(context);
    }

    public DailyMotionPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyMotionPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyMotionPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Thumbnail of a Dailymotion video, e.g. "x7" gives https://www.dailymotion.com/thumbnail/video/x7;
     * null for an empty id.
     */
    public static String buildVideoUrl(String id) {
        return TextUtils.isEmpty(id) ? null : "https://www.dailymotion.com/thumbnail/video/" + id;
    }

    @Override
    String buildImageUrl(String videoId) {
        return buildVideoUrl(videoId);
    }

    @Override
    void openVideo(BodyItem item, Article article) {
        MediaActivityHelper.openDailymotionActivity(getContext(), item.getId());
    }
}
