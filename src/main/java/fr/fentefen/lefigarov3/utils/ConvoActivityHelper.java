package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.util.Log;

/**
 * Opens a conversation (openActivity code 11, push format "convo"). This app has no conversation
 * screen, so the request is only logged.
 */
public class ConvoActivityHelper {

    private static final String TAG = "ConvoActivityHelper";

    public static void openSmsActivity(Context context, long convoId, String convoTitle) {
        Log.w(TAG, "no conversation screen for " + convoId + " (" + convoTitle + ")");
    }
}
