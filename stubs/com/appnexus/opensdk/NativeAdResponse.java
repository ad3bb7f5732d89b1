// Stand-in for the AppNexus SDK (com.appnexus.opensdk), which no registry serves: only what the app calls.
package com.appnexus.opensdk;

public interface NativeAdResponse {
    void destroy();
}
