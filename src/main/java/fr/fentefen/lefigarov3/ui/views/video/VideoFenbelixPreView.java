/*
 * Only what a click does changes here: the inherited click listener sends the video stat and then
 * calls openVideo, which this subclass fills in. The image comes from the parent, and since
 * buildImageUrl is not overridden, an item with no image keeps the placeholder.
 */
package fr.fentefen.lefigarov3.ui.views.video;

import android.content.Context;
import android.util.AttributeSet;

import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;

/**
 * Video of the paper itself: a click opens it in the unified video player, as the main media does.
 */
public class VideoFenbelixPreView extends VideoPreView {
    public VideoFenbelixPreView(Context context) {
        super(context);
    }

    public VideoFenbelixPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFenbelixPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoFenbelixPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void openVideo(BodyItem item, Article article) {
        // The title is the article's share title when an article is given, else the item's own
        // title.
        MediaActivityHelper.openUnifiedVideoActivity(getContext(), null, item.getId(), article != null ? article.getShareTitle() : item.getTitle(), null, "VOD", false, false, true);
    }
}
