// Stand-in for the Pleiads native-ad renderer SDK (fr.fenbelix.pleiads), which no registry serves: only what the app calls.
package fr.fenbelix.pleiads.utils;

import android.view.View;

import fr.fenbelix.pleiads.ui.fragments.PleiadsFragment;

public class ViewUtils {
    /** The stand-in renders no ad, so there is no call to action to wire. */
    public static void handleCTA(PleiadsFragment fragment, View view, String cta) {
    }
}
