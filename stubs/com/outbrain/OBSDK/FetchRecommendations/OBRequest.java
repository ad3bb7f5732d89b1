// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which no registry serves: only what the app calls.
package com.outbrain.OBSDK.FetchRecommendations;

public class OBRequest {
    public void setUrl(String url) {
    }

    public void setWidgetId(String widgetId) {
    }
}
