package fr.fentefen.lefigarov3.ui.views.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.media.R;

/**
 * Thumbnail of a video in an article body with a play sign; a click sends the video stat and opens
 * the video (the subclasses know the player).
 */
public class VideoPreView extends RelativeLayout {
    public VideoPreView(Context context) {
        super(context);
        init();
    }

    public VideoPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_video_preview, this);
    }

    /**
     * Legacy article video: shows the image; a click sends the stat.
     */
    public void setData(final String videoUrl, final String localId, final Article article, final int articleFrom, final String imageUrl) {
        ImageView imageView = (ImageView) findViewById(R.id.video_image);
        imageView.setImageResource(R.drawable.placeholder);
        UtilsBase.setImage(imageView, imageUrl, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStat(article, articleFrom, localId);
            }
        });
    }

    /**
     * Video of an article body: shows the item's image (else the one the video id gives) and, on
     * click, sends the article's video stat and opens the video.
     */
    public void setData(final BodyItem item, final fr.fentefen.lefigarov3.data.model.graphql.Article article) {
        ImageView imageView = (ImageView) findViewById(R.id.video_image);
        imageView.setImageResource(R.drawable.placeholder);
        String imageUrl = item.getImage() != null ? item.getImage().getUrl() : null;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = buildImageUrl(item.getId());
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            UtilsBase.setImage(imageView, imageUrl, true);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> flags = new HashMap<>();
                flags.put("article", article);
                flags.put("local_id", item.getId());
                if (item.getDuration() > 0) {
                    flags.put("video_play_length", UtilsBase.getDurationString(item.getDuration()));
                }
                StatsManager.handleStat(getContext(), 4004, flags);
                openVideo(item, article);
            }
        });
    }

    /**
     * Image for a video id when the item has none; none here.
     */
    String buildImageUrl(String videoId) {
        return null;
    }

    /**
     * Opens the video of the item; the subclasses open their player.
     */
    void openVideo(BodyItem item, fr.fentefen.lefigarov3.data.model.graphql.Article article) {
    }

    protected void sendStat(Article article, int articleFrom, String localId) {
        Map<String, Object> flags = new HashMap<>();
        flags.put("article", article);
        flags.put("article_from", articleFrom);
        flags.put("local_id", localId);
        StatsManager.handleStat(getContext(), 4004, flags);
    }
}
