// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

import android.content.Context;
import android.widget.TextView;

public class TBTextView extends TextView {
    public TBTextView(Context context) {
        super(context);
    }
}
