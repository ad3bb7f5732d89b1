/*
 * Forwards each scroll position change, with the previous position, to one optional listener.
 */
package fr.fentefen.lefigarov3.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a listener.
 */
public class FenbelixScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(FenbelixScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * One listener at a time; setting another replaces it, and null stops the reports.
     */
    private ScrollViewListener mScrollViewListener;

    public FenbelixScrollView(Context context) {
        super(context);
    }

    public FenbelixScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenbelixScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base scroll handling runs first, so the listener sees the view already at x, y.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
