package fr.fentefen.lefigarov3.ui.views.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Fills a progress bar from 0 up to the progress it holds when the animation is made.
 */
public class ProgressBarAnimation extends Animation {
    private final ProgressBar mProgressBar;
    private final int mTo;

    public ProgressBarAnimation(ProgressBar progressBar) {
        mProgressBar = progressBar;
        mTo = progressBar.getProgress();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        mProgressBar.setProgress((int) (mTo * interpolatedTime));
    }
}
