// Stand-in for the Teads SDK (tv.teads.sdk), which no registry serves: only what the app calls.
package tv.teads.sdk;

public class AdRatio {
    private final float ratio;

    public AdRatio(float ratio) {
        this.ratio = ratio;
    }

    public int calculateHeight(int width) {
        return Math.round(width / ratio);
    }
}
