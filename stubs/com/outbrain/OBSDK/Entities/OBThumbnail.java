// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which no registry serves: only what the app calls.
package com.outbrain.OBSDK.Entities;

public class OBThumbnail {
    public String getUrl() {
        return null;
    }
}
