/*
 * Builds horoscope page URLs and makes room for the status bar in the top bar of a horoscope
 * layout.
 */
package fr.fentefen.lefigarov3.utils;

import android.view.View;

import fr.fentefen.horoscope.R;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;

public class HoroscopeUtils extends UtilsBase {

    public static String buildHoroscopeUrl(HoroscopeHpInfo horoscopeHpInfo, HoroscopeSign horoscopeSign) {
        // The path part goes first and the sign id second, each inserted with %s; e.g. path "p"
        // and id "s" give .../astro/p/s.
        return String.format("https://magazine.example/astro/%s/%s", horoscopeHpInfo.getUrlPartPath(), horoscopeSign.getId());
    }

    public static void handleTopBarStatusBar(View rootLayout) {
        if (rootLayout != null && hasKitKat()) {
            int statusBarHeight = getStatusBarHeight(rootLayout.getContext()); // status bar height

            if (rootLayout.findViewById(R.id.top_bar) != null) {
                rootLayout.findViewById(R.id.top_bar).setPadding(rootLayout.findViewById(R.id.top_bar).getPaddingLeft(),
                        statusBarHeight,
                        rootLayout.findViewById(R.id.top_bar).getPaddingRight(),
                        rootLayout.findViewById(R.id.top_bar).getPaddingBottom());
                // The top padding is set to an absolute value but the height is incremented, so
                // each further call grows the bar by the status bar height again; call this once
                // per layout.
                rootLayout.findViewById(R.id.top_bar).getLayoutParams().height += statusBarHeight;
            }
        }
    }
}
