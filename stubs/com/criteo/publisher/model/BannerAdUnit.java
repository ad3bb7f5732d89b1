// Stand-in for the Criteo publisher SDK (com.criteo.publisher), which no registry serves: only what the app calls.
package com.criteo.publisher.model;

public class BannerAdUnit extends AdUnit {
    public BannerAdUnit(String adUnitId, AdSize size) {
        super(adUnitId);
    }
}
