// Stand-in for the Criteo publisher SDK (com.criteo.publisher), which no registry serves: only what the app calls.
package com.criteo.publisher;

import android.app.Application;

import com.criteo.publisher.model.AdUnit;

import java.util.List;

/** Has no bids: setBidsForAdUnit adds nothing to the request. */
public class Criteo {
    private static final Criteo INSTANCE = new Criteo();

    public static Criteo getInstance() {
        return INSTANCE;
    }

    public void setBidsForAdUnit(Object request, AdUnit adUnit) {
    }

    public static class Builder {
        public Builder(Application application, String publisherId) {
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            return this;
        }

        public Criteo init() throws CriteoInitException {
            return INSTANCE;
        }
    }
}
