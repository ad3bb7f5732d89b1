package fr.fentefen.lefigarov3.utils;

import android.graphics.Typeface;
import android.view.View;

import fr.fentefen.lefigarov3.R;

/**
 * The app's text styles. This app ships the Source Sans Pro and Noto Serif fonts: the sans styles
 * use Source Sans Pro (regular or semibold), the italic title styles Noto Serif.
 */
public class FontUtils extends FontUtilsBase {

    public static void applyOpenSansFont(View view) {
        applyFont(view, R.font.sourcesanspro_regular, Typeface.NORMAL);
    }

    public static void applyOpenSansLightFont(View view) {
        applyFont(view, R.font.sourcesanspro_regular, Typeface.NORMAL);
    }

    public static void applyOpenSansSemiBoldFont(View view) {
        applyFont(view, R.font.sourcesanspro_semibold, Typeface.NORMAL);
    }

    public static void applyLatoMediumFont(View view) {
        applyFont(view, R.font.sourcesanspro_semibold, Typeface.NORMAL);
    }

    public static void applyRobotoMediumFont(View view) {
        applyFont(view, R.font.sourcesanspro_semibold, Typeface.NORMAL);
    }

    public static void applyVelinoBookItalicFont(View view) {
        applyFont(view, R.font.notoserif_bold, Typeface.ITALIC);
    }

    public static void applyVelinoMediumItalicFont(View view) {
        applyFont(view, R.font.notoserif_bold, Typeface.BOLD_ITALIC);
    }
}
