// Stand-in for the Pleiads native-ad renderer SDK (fr.fenbelix.pleiads), which no registry serves: only what the app calls.
package fr.fenbelix.pleiads.utils;

import android.content.Context;

public class PleiadsActivityHelper {
    /** The stand-in has no Pleiads screen: nothing opens. */
    public static void openPleiadsActivity(Context context, String pleiadsId) {
    }
}
