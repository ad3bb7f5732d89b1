// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which no registry serves: only what the app calls.
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {
    public OBThumbnail getThumbnail() {
        return new OBThumbnail();
    }

    public String getContent() {
        return null;
    }

    public String getSourceName() {
        return null;
    }

    public boolean isPaid() {
        return false;
    }

    public boolean shouldDisplayDisclosureIcon() {
        return false;
    }

    public OBDisclosure getDisclosure() {
        return new OBDisclosure();
    }
}
