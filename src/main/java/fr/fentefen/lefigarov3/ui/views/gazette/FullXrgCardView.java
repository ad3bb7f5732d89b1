/*
 * Binds a card that pairs an image with a quote. dataChanged loads the media image, using its
 * focus point when one is given. It then fills the quote text, the quote background colour and the
 * author from HTML, and queues the quote block for animation. Nothing is bound when mCard is null,
 * and the lifecycle hooks do nothing.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.data.model.gazette.AnimationType;
import fr.fentefen.lefigarov3.data.model.gazette.ViewAnimationItem;
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class FullXrgCardView extends DefaultCardView {
    public FullXrgCardView(Context context) {
        super(context);
    }

    public FullXrgCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullXrgCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullXrgCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        if(mCard != null) {
            // The image needs both a media object and a non-empty URL; otherwise the whole
            // image_layout is hidden.
            if(mCard.getMedia() != null && ! TextUtils.isEmpty(mCard.getMedia().getUrl())) {
                // This cast requires the layout's image view to be a FocusPointImageView.
                if(mCard.getMedia().getFocusPoint() != null) {
                    ((FocusPointImageView) findViewById(R.id.image)).setFocusPoint(mCard.getMedia().getFocusPoint().getX(), mCard.getMedia().getFocusPoint().getY());
                }
                UtilsBase.setImage((ImageView) findViewById(R.id.image), UtilsBase.buildImageUrl(mCard.getMedia().getUrl(), 0, UtilsBase.getScreenHeight(getContext()), false, false), true);
            } else {
                findViewById(R.id.image_layout).setVisibility(GONE);
            }

            // Null media stops here, after the image section is hidden, so the quote and the
            // animation are skipped.
            if(mCard.getMedia() == null) {
                return;
            }

            // The colour and author are applied only when quote data is present.
            if(! TextUtils.isEmpty(mCard.getMedia().getData())) {
                ((TextView) findViewById(R.id.quote)).setText(Html.fromHtml(mCard.getMedia().getData()));

                if (! TextUtils.isEmpty(mCard.getMedia().getColor())) {
                    setParsedBackgroundColor(R.id.quote_layout, mCard.getMedia().getColor());
                }

                if(! TextUtils.isEmpty(mCard.getMedia().getXrgAuthor())) {
                    ((TextView) findViewById(R.id.quote_author)).setText(Html.fromHtml(mCard.getMedia().getXrgAuthor()));
                }
            }


            // The quote block is queued for animation whenever the type is not NO_ANIMATION, even
            // if no quote text was set.
            if(mCard.getMedia().getAnimationType() != AnimationType.NO_ANIMATION) {
                mAnimationList.add(new ViewAnimationItem(findViewById(R.id.quote_layout), mCard.getMedia().getAnimationType()));
            }
        }
    }

    @Override
    int getLayoutId() {
        // The layout must contain the image, image_layout, quote, quote_layout and quote_author
        // views.
        return R.layout.view_gazette_xrgf;
    }

    @Override
    void visibilityChanged() {
    }


}
