// Stand-in for the AppNexus SDK (com.appnexus.opensdk), which no registry serves: only what the app calls.
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Never holds an ad, so it has no response info. */
public abstract class AdView extends FrameLayout {
    private final List<String> customKeywords = new ArrayList<>();

    public AdView(Context context) {
        super(context);
    }

    private String inventoryCode;

    public void clearCustomKeywords() {
        customKeywords.clear();
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void addCustomKeywords(String key, String value) {
        customKeywords.add(key + "=" + value);
    }

    public List<String> getCustomKeywords() {
        return customKeywords;
    }

    public ANAdResponseInfo getAdResponseInfo() {
        return null;
    }

    public void activityOnPause() {
    }

    public void activityOnResume() {
    }

    public void activityOnDestroy() {
    }
}
