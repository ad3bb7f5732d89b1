// Stand-in for the AppNexus SDK (com.appnexus.opensdk), which no registry serves: only what the app calls.
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Never holds an ad: its response info stays empty. */
public abstract class AdView extends FrameLayout {
    private final List<String> customKeywords = new ArrayList<>();

    public AdView(Context context) {
        super(context);
    }

    public void addCustomKeywords(String key, String value) {
        customKeywords.add(key + "=" + value);
    }

    public List<String> getCustomKeywords() {
        return customKeywords;
    }

    public ANAdResponseInfo getAdResponseInfo() {
        return new ANAdResponseInfo();
    }

    public void activityOnPause() {
    }

    public void activityOnResume() {
    }

    public void activityOnDestroy() {
    }
}
