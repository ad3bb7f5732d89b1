package fr.fentefen.lefigarov3.ui.activities.helper;

import android.view.View;

/**
 * Hides a bar (toolbar) when the content is flung up and shows it again when flung down.
 */
public class MaterialScroll {

    public interface FenbelixScrollListener {
        void onFlingUp(View scrollView);

        void onFlingDown(View scrollView);
    }

    /**
     * An activity whose scrolling pages report their flings to its listener.
     */
    public interface FenbelixScrollListenerHolder {
        FenbelixScrollListener getListener();
    }

    /**
     * Slides the given view up out of sight on a fling up and back on a fling down.
     */
    public static class SimpleFenbelixScrollListener implements FenbelixScrollListener {
        private static final long ANIMATION_DURATION = 200;
        private final View mView;
        private boolean mViewShown = true;

        public SimpleFenbelixScrollListener(View view) {
            mView = view;
        }

        @Override
        public void onFlingUp(View scrollView) {
            if (mViewShown && mView != null) {
                mViewShown = false;
                mView.animate().translationY(-mView.getHeight()).setDuration(ANIMATION_DURATION);
            }
        }

        @Override
        public void onFlingDown(View scrollView) {
            if (!mViewShown && mView != null) {
                mViewShown = true;
                mView.animate().translationY(0).setDuration(ANIMATION_DURATION);
            }
        }

        public boolean isViewShown() {
            return mViewShown;
        }

        /**
         * Puts the view at once in the given state (no animation).
         */
        public void setViewShown(boolean shown) {
            mViewShown = shown;
            if (mView != null) {
                mView.animate().cancel();
                // Before the first layout the height is 0: wait for it.
                mView.post(() -> mView.setTranslationY(mViewShown ? 0 : -mView.getHeight()));
            }
        }
    }
}
