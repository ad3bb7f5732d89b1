package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.ui.activities.GazetteActivity;

public class GazetteActivityHelper {
    /**
     * Opens the gazette at the given url; isFromHp tells whether the home page opened it. A null
     * title leaves the extra absent.
     */
    public static void openGazetteActivity(final Context context, String gazetteUrl, String gazetteTitle, boolean isFromHp) {
        Intent intent = new Intent(context, GazetteActivity.class);
        intent.putExtra("gazette_url", gazetteUrl);
        if (gazetteTitle != null) {
            intent.putExtra("gazette_title", gazetteTitle);
        }
        intent.putExtra("is_from_hp", isFromHp);
        context.startActivity(intent);
    }
}
