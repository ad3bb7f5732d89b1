// Stand-in for the Krux audience SDK (com.krux.androidsdk), which no registry serves: only what the app calls.
package com.krux.androidsdk.aggregator;

public interface KruxSegments {
    void getSegments(String segments);
}
