// Stand-in for the Teads SDK (tv.teads.sdk), which no registry serves: only what the app calls.
package tv.teads.sdk.utils.userConsent;

public enum TCFVersion {
    V2
}
