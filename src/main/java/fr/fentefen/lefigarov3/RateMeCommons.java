/*
 * Constants for the rate-me prompt: shared-preference keys, codes for which view to show, codes
 * for the user's progress through the prompt, and codes for what to do with it. It also holds one
 * shared Rate instance. It extends CommonsBase, so those members are reachable through this class
 * too.
 */
package fr.fentefen.lefigarov3;

import fr.fentefen.lefigarov3.data.model.Rate;

public class RateMeCommons extends CommonsBase {

    // SharedPrefs
    public static final String PREFS_SAVE_RATE_ME_STATE = "com.lefigaro.madamefigaro.settings.rate_me_state";
    public static final String PREFS_SAVE_RATE_ME_LAST_VERSION = "com.lefigaro.madamefigaro.settings.rate_me_last_version";
    public static final String PREFS_SAVE_RATE_ME_ACTIVITY = "com.lefigaro.madamefigaro.settings.rate_me_activity";

    // RATE_ME_VIEW_XXX
    public static final int RATE_ME_VIEW_NONE = 0;
    public static final int RATE_ME_VIEW_LIKE = 1;
    public static final int RATE_ME_VIEW_CONTACT = 2;
    public static final int RATE_ME_VIEW_RATE = 3;
    public static final int RATE_ME_VIEW_SHARE = 4;
    public static final int RATE_ME_VIEW_LIKE_NEW = 5;

    // RATE_ME_STATE_XXX
    public static final int RATE_ME_STATE_NONE = 0;
    public static final int RATE_ME_STATE_NOT_SATISFIED_NOT_CONTACTED = 1;
    public static final int RATE_ME_STATE_NOT_SATISFIED_CONTACTED = 2;
    public static final int RATE_ME_STATE_SATISFIED_NOT_RATED = 3;
    public static final int RATE_ME_STATE_SATISFIED_RATED_NOT_SHARED = 4;
    public static final int RATE_ME_STATE_SATISFIED_RATED_SHARED = 5;
    public static final int RATE_ME_STATE_SATISFIED_CLOSED = 6;
    public static final int RATE_ME_STATE_DONT_SHOW_EVER_AGAIN = 7;
    public static final int RATE_ME_STATE_DONT_SHOW_TILL_NEXT_VERSION = 8;

    // RATE_ME_ACTION_XXX
    public static final int RATE_ME_ACTION_HIDE = 0;
    public static final int RATE_ME_ACTION_UPDATE = 1;

    /**
     * A mutable static, so one value is shared by every caller in the process and is lost when the
     * process ends.
     */
    public static Rate sRate;

}
