/*
 * Shows a single full-bleed slide image. When the slide's media has a non-empty image URL,
 * dataChanged loads it into the image view at a size derived from the screen height; otherwise it
 * hides that view. The other lifecycle and visibility hooks do nothing, so the card never changes
 * after its data is set.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class FullCardView extends DefaultCardView {
    public FullCardView(Context context) {
        super(context);
    }

    @Override
    void init() {

    }

    @Override
    void dataChanged() {
        // A null slide leaves the view as it is, which keeps whatever image or visibility the
        // layout already had.
        if (mSlide != null) {
            if (mSlide.getMedia() != null && !TextUtils.isEmpty(mSlide.getMedia().getImageUrl())) {
                // The screen height is the only measured value passed to the URL builder, so the
                // requested image scales with the device height rather than with this view's size.
                int height = UtilsBase.getScreenHeight(getContext());
                UtilsBase.setImage((ImageView) findViewById(R.id.image), UtilsBase.buildImageUrl(mSlide.getMedia().getImageUrl(), 0, height, false, false), true);
            } else {
                // Media that is missing or has an empty image URL hides the image entirely instead
                // of leaving an empty frame.
                findViewById(R.id.image).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    int getLayoutId() {
        return R.layout.view_gazette_embedf;
    }

    @Override
    void visibilityChanged() {

    }

    public FullCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
