// Stand-in for the Teads AdMob adapter (tv.teads.adapter.admob), which no registry serves: only what the app calls.
package tv.teads.adapter.admob;

public class TeadsAdapter {
}
