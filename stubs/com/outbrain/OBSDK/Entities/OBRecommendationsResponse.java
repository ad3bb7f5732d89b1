// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which no registry serves: only what the app calls.
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {
    public ArrayList<OBRecommendation> getAll() {
        return new ArrayList<>();
    }
}
