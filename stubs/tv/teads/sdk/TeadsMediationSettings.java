// Stand-in for the Teads SDK (tv.teads.sdk), which no registry serves: only what the app calls.
package tv.teads.sdk;

import android.os.Bundle;

import tv.teads.sdk.utils.userConsent.TCFVersion;

public class TeadsMediationSettings {
    private final Bundle bundle;

    private TeadsMediationSettings(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return bundle;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        /**
         * Arguments are ignored here, so toBundle stays empty, unlike Teads, whose bundle carries
         * these settings.
         */
        public Builder userConsent(String subjectToGdpr, String consent, TCFVersion version, int cmpSdkId) {
            return this;
        }

        public Builder setMediationListenerKey(int key) {
            return this;
        }

        public Builder pageSlotUrl(String url) {
            return this;
        }

        public TeadsMediationSettings build() {
            return new TeadsMediationSettings(bundle);
        }
    }
}
