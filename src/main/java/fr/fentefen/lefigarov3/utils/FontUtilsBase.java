package fr.fentefen.lefigarov3.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import fr.fentefen.lefigarov3.R;

/**
 * Sets the font of a text view. A view that is null or shows no text is left as it is.
 */
public class FontUtilsBase {

    public static void applyFont(View view, Typeface typeface) {
        if (view instanceof TextView && typeface != null) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * Applies a font resource, with a style (bold, italic) added when the font lacks it.
     */
    static void applyFont(View view, int fontId, int style) {
        if (view instanceof TextView) {
            Typeface typeface = ResourcesCompat.getFont(view.getContext(), fontId);
            applyFont(view, style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style));
        }
    }

    public static void applyRobotoRegularFont(View view) {
        applyFont(view, R.font.sourcesanspro_regular, Typeface.NORMAL);
    }
}
