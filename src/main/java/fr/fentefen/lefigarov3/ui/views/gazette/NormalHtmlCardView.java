/*
 * The same card as NormalCardView, bound onto the view_gazette_embedh layout; all media, legend
 * and visibility handling is inherited.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.Context;
import android.util.AttributeSet;

import fr.fentefen.gazette.R;

public class NormalHtmlCardView extends NormalCardView {
    public NormalHtmlCardView(Context context) {
        super(context);
    }

    public NormalHtmlCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalHtmlCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NormalHtmlCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    int getLayoutId() {
        // This layout must provide every view id NormalCardView looks up, or binding fails.
        return R.layout.view_gazette_embedh;
    }
}
