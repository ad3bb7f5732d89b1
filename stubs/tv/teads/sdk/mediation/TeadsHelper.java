// Stand-in for the Teads SDK (tv.teads.sdk), which no registry serves: only what the app calls.
package tv.teads.sdk.mediation;

import java.util.ArrayList;
import java.util.List;

/** Keeps the listeners; no ad ever calls them. */
public class TeadsHelper {
    private static final List<TeadsAdapterListener> LISTENERS = new ArrayList<>();

    public static void initialize() {
    }

    public static int attachListener(TeadsAdapterListener listener) {
        LISTENERS.add(listener);
        return LISTENERS.size() - 1;
    }

    public static void detachListener(int key) {
        LISTENERS.set(key, null);
    }
}
