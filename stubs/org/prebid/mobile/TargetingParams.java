// Stand-in for the Prebid Mobile SDK (org.prebid.mobile), which no registry serves: only what the app calls.
package org.prebid.mobile;

public class TargetingParams {
    public static void setSubjectToGDPR(Boolean subject) {
    }

    public static void setPurposeConsents(String purposeConsents) {
    }

    public static void setGDPRConsentString(String consent) {
    }

    public static void setStoreUrl(String storeUrl) {
    }

    public static void setBundleName(String bundleName) {
    }

    public static void setDomain(String domain) {
    }
}
