// Stand-in for androidx.percentlayout (not served), which no registry serves: only what the app calls.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float aspectRatio;
    }
}
