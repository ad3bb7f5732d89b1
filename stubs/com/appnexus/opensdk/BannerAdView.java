// Stand-in for the AppNexus SDK (com.appnexus.opensdk), which no registry serves: only what the app calls.
package com.appnexus.opensdk;

import android.content.Context;

public class BannerAdView extends AdView {
    public BannerAdView(Context context) {
        super(context);
    }

    public AdSize[] getAdSizes() {
        return new AdSize[0];
    }
}
