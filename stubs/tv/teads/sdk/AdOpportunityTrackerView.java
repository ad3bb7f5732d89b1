// Stand-in for the Teads SDK (tv.teads.sdk), which no registry serves: only what the app calls.
package tv.teads.sdk;

import android.content.Context;
import android.view.View;

public class AdOpportunityTrackerView extends View {
    public AdOpportunityTrackerView(Context context) {
        super(context);
    }
}
