// Stand-in for the Krux audience SDK (com.krux.androidsdk), which no registry serves: only what the app calls.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

/** Records nothing remotely and returns no segments. */
public class KruxEventAggregator {
    public static void initialize(Context context, String configId, KruxSegments segments, boolean debug) {
    }

    public static void trackPageView(String page, Bundle pageAttributes, Bundle userAttributes) {
    }
}
