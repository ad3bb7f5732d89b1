/*
 * Shows a placeholder image for a Brightcove video; once setData gives it the video id and policy
 * key, a click anywhere on the view sends a video stat carrying the id, then opens the unified
 * video activity with "brightcove" as the source.
 */
package fr.fentefen.lefigarov3.ui.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;
import fr.fentefen.media.R;

/**
 * Brightcove video known by its id, account and policy key: the placeholder image; a click sends
 * the video stat and opens the video.
 */
public class BrightcovePreView extends VideoPreView {
    public BrightcovePreView(Context context) {
        super(context);
    }

    public BrightcovePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcovePreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrightcovePreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call resets the image to the placeholder and replaces the click listener, so a click
     * opens the last id and policy key that were given.
     */
    public void setData(final String videoId, final String accountId, final String policyKey) {
        ((ImageView) findViewById(R.id.video_image)).setImageResource(R.drawable.placeholder);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat goes out before the activity opens, with the video id under local_id.
                Map<String, Object> flags = new HashMap<>();
                flags.put("local_id", videoId);
                StatsManager.handleStat(getContext(), 4004, flags);
                MediaActivityHelper.openUnifiedVideoActivity(getContext(), null, videoId, null, policyKey,
                        "brightcove", false, false, true);
            }
        });
    }
}
