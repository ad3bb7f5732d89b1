// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

public class TBPlacementRequest {
    public TBPlacementRequest(String name, int recCount) {
    }

    public TBPlacementRequest setThumbnailSize(int width, int height) {
        return this;
    }

    public TBPlacementRequest setTargetType(String targetType) {
        return this;
    }
}
