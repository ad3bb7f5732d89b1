// Stand-in for the Pleiads native-ad renderer SDK (fr.fenbelix.pleiads), which no registry serves: only what the app calls.
package fr.fenbelix.pleiads.data.model;

public class PleiadsMedia {
    public static class FocusPoint {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    private String url;
    private FocusPoint focusPoint;
    private String cta;
    private boolean autoPlay;
    private String finalVideoUrl;
    private String videoId;
    private boolean wasVideoStatSent;

    public String getUrl() {
        return url;
    }

    public FocusPoint getFocusPoint() {
        return focusPoint;
    }

    public String getCta() {
        return cta;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getFinalVideoUrl() {
        return finalVideoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isWasVideoStatSent() {
        return wasVideoStatSent;
    }

    public void setWasVideoStatSent(boolean wasVideoStatSent) {
        this.wasVideoStatSent = wasVideoStatSent;
    }
}
