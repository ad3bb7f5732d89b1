// Stand-in for the FloatingSnackBar library (com.ankushyerwar.floatingsnackbar), which no registry serves: only what the app calls.
package com.ankushyerwar.floatingsnackbar;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/** A plain material Snackbar in the given colours. */
public class SnackBar {
    public static Snackbar custom(View view, CharSequence text, int duration, int icon, int backgroundColor, int textColor, boolean floating) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.getView().setBackgroundColor(backgroundColor);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        return snackbar;
    }
}
