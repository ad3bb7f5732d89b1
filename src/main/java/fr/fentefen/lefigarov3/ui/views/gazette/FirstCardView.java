/*
 * Binds the opening card from mCard. It shows a sponsor logo with an optional link, a cover image
 * loaded at screen height, a gradient overlay and a background colour. All work happens in
 * dataChanged, and the lifecycle hooks do nothing. Tapping the logo opens the sponsor URL through
 * the application interface and records a stat with the push title and URL. Elements with missing
 * data are set to GONE, and nothing here makes them visible again.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.data.model.gazette.AnimationType;
import fr.fentefen.lefigarov3.data.model.gazette.ViewAnimationItem;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class FirstCardView extends DefaultCardView {


    public FirstCardView(Context context) {
        super(context);
    }

    public FirstCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FirstCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void init() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    void dataChanged() {
        // The logo is shown only when a sponsor logo is set; otherwise it is hidden below.
        if(! TextUtils.isEmpty(mCard.getSponsorLogo())) {
            UtilsBase.setImage((ImageView) findViewById(R.id.logo), mCard.getSponsorLogo(), false);

            // A click listener is attached only when there is a sponsor URL, so a logo without one
            // is not tappable.
            if(! TextUtils.isEmpty(mCard.getSponsorUrl())) {
                findViewById(R.id.logo).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the activity launch and the stat are skipped when the application
                        // object does not implement the interface.
                        if(getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("url", mCard.getSponsorUrl());
                            ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 3, params);

                            Map<String, Object> statsData = new HashMap<String, Object>();
                            // mPushTitle is sent with the URL so the stat ties the tap to this
                            // push.
                            statsData.put("title", mPushTitle);
                            statsData.put("url", mCard.getSponsorUrl());
                            StatsManager.handleStat(getContext(), 3003, statsData);
                        }
                    }
                });
            }
        } else {
            findViewById(R.id.logo).setVisibility(GONE);
        }


        if(mCard.getMedia() != null && ! TextUtils.isEmpty(mCard.getMedia().getUrl())) {

            // The focus point is applied before the image loads, and only when the image view is a
            // FocusPointImageView.
            if(mCard.getMedia().getFocusPoint() != null && findViewById(R.id.image) instanceof FocusPointImageView) {
                ((FocusPointImageView) findViewById(R.id.image)).setFocusPoint(mCard.getMedia().getFocusPoint().getX(), mCard.getMedia().getFocusPoint().getY());
            }
            // The URL is built with 0 and the screen height as size arguments, so the image is
            // requested at full screen height.
            UtilsBase.setImage((ImageView) findViewById(R.id.image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, UtilsBase.getScreenHeight(getContext()), false, false), true);

            // The image view is queued in mAnimationList with its animation type only when that
            // type is not NO_ANIMATION.
            if(mCard.getMedia().getAnimationType() != AnimationType.NO_ANIMATION) {
                mAnimationList.add(new ViewAnimationItem(findViewById(R.id.image), mCard.getMedia().getAnimationType()));
            }

            // The gradient is hidden only when both the title and the subtitle are missing or have
            // empty labels. If either label has text, the gradient stays.
            if((mCard.getTitle() == null || TextUtils.isEmpty(mCard.getTitle().getLabel())) && (mCard.getSubtitle() == null || TextUtils.isEmpty(mCard.getSubtitle().getLabel())) ) {
                findViewById(R.id.gradient).setVisibility(GONE);
            }
        } else {
            // With no media or an empty media URL, both the image and the gradient overlay are
            // hidden.
            findViewById(R.id.image).setVisibility(GONE);
            findViewById(R.id.gradient).setVisibility(GONE);
        }

        if(! TextUtils.isEmpty(mCard.getColor())) {
            // The main_view background is set only when a colour string is present;
            // setParsedBackgroundColor parses it.
            setParsedBackgroundColor(R.id.main_view, mCard.getColor());
        }
    }

    @Override
    int getLayoutId() {
        // This layout must provide the logo, image, gradient and main_view ids used in
        // dataChanged.
        return R.layout.view_gazette_first;
    }

    @Override
    void visibilityChanged() {
    }
}
