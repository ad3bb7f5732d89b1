// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which no registry serves: only what the app calls.
package com.outbrain.OBSDK.Entities;

public class OBDisclosure {
    public String getIconUrl() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }
}
