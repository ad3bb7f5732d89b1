package fr.fentefen.lefigarov3.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fills its bounds (crops like centerCrop) but keeps the focus point in view
 * instead of the centre. The focus point is given as fractions (0 to 1) of the image's width and
 * height; without one the image is centred.
 */
public class FocusPointImageView extends AppCompatImageView {
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;

    public FocusPointImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public FocusPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public FocusPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setFocusPoint(float x, float y) {
        mFocusX = x;
        mFocusY = y;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        float scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
        float scaledWidth = imageWidth * scale;
        float scaledHeight = imageHeight * scale;
        // Puts the focus point at the view's centre, without showing anything beyond the image.
        float dx = clamp(viewWidth / 2f - mFocusX * scaledWidth, viewWidth - scaledWidth);
        float dy = clamp(viewHeight / 2f - mFocusY * scaledHeight, viewHeight - scaledHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float clamp(float offset, float min) {
        return Math.max(min, Math.min(0, offset));
    }
}
