/*
 * Scales and fades ViewPager pages by position, where 0 is centred and -1 or 1 is one page aside;
 * pages further out become fully transparent.
 */
package fr.fentefen.lefigarov3.ui.activities.helper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager pages shrink and fade while they move out of the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0f);
        } else {
            // Scale shrinks with distance but stops at 0.85: position 0.1 gives 0.9, and 0.15 or
            // more gives 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
            float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
            // Shifts the shrunk page back toward the centre, against its offset.
            if (position < 0) {
                view.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                view.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Maps scale 0.85–1 onto alpha 0.5–1: scale 0.9 gives 0.5 + (0.05/0.15)·0.5 ≈ 0.67.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
