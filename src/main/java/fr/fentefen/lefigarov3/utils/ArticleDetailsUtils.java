/*
 * Paints a TextView's text with a vertical two-colour gradient taken from colour resources. The
 * two variants differ only in which pair of colours they use, and both ignore null views.
 */
package fr.fentefen.lefigarov3.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import fr.fentefen.articledetails.R;

public class ArticleDetailsUtils extends UtilsBase
{
    public static void applyGradientOnSerieNumber(TextView serieNumberTextView) {
        if (serieNumberTextView != null) {
            // The gradient runs from y=0 down to the text size in pixels, and CLAMP keeps the
            // bottom colour past that height. For example, 48px text blends over its first 48px.
            float textSizeInPixels = serieNumberTextView.getTextSize();
            Shader gradient = new LinearGradient(0, 0, 0, textSizeInPixels,
                    getColor(serieNumberTextView.getResources(), R.color.article_serie_number_top_gradient),
                    getColor(serieNumberTextView.getResources(), R.color.article_serie_number_bottom_gradient),
                    Shader.TileMode.CLAMP);
            // The shader is set on the view's own Paint, so it applies to the text the view draws
            // from then on.
            serieNumberTextView.getPaint().setShader(gradient);
        }
    }

    /**
     * Uses the same gradient geometry as above, with the colour pair whose resource names end in
     * without_opacity.
     */
    public static void applyGradientOnSerieNumberWithoutOpacity(TextView serieNumberTextView) {
        if (serieNumberTextView != null) {
            float textSizeInPixels = serieNumberTextView.getTextSize();
            Shader gradient = new LinearGradient(0, 0, 0, textSizeInPixels,
                    getColor(serieNumberTextView.getResources(), R.color.article_serie_number_top_gradient_without_opacity),
                    getColor(serieNumberTextView.getResources(), R.color.article_serie_number_bottom_gradient_without_opacity),
                    Shader.TileMode.CLAMP);
            serieNumberTextView.getPaint().setShader(gradient);
        }
    }

}
