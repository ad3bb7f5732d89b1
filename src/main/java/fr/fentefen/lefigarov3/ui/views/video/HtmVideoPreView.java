/*
 * Shows a video preview image and, when tapped, records a stat and opens the video URL in a web
 * view screen. All four constructors pass their arguments straight to VideoPreView, and setData
 * binds the image and the tap action for one video.
 */
package fr.fentefen.lefigarov3.ui.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.media.R;

public class HtmVideoPreView extends VideoPreView {
    public HtmVideoPreView(Context context) {
        super(context);
    }

    public HtmVideoPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmVideoPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HtmVideoPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set the data
     *
     * @param videoUrl    video url opened on click
     * @param localId     local id sent with the stat
     * @param article     article
     * @param articleFrom article origin
     * @param imageUrl    preview image url
     */
    @Override
    public void setData(final String videoUrl,
                        final String localId,
                        final Article article, final int articleFrom,
                        final String imageUrl) {
        // The layout this view holds must contain an ImageView with the id video_image.
        ImageView imageView = (ImageView) findViewById(R.id.video_image);
        // The placeholder is set before UtilsBase.setImage is asked to load imageUrl.
        imageView.setImageResource(R.drawable.placeholder);
        UtilsBase.setImage(imageView, imageUrl, true);
        // setOnClickListener replaces any earlier listener, so calling setData again makes a tap
        // use only the newest values.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat is sent before the video screen is opened.
                sendStat(article, articleFrom, localId);
                MediaActivityHelper.openVideoWebViewActivity(getContext(), videoUrl);
            }
        });
    }
}
