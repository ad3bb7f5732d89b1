/*
 * Shows a list dialog of the hard-coded category names with no layout of its own; tapping a name
 * saves the id at the same index of HARD_CODED_CATEGORY_IDS.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.ui.fragments.settings.WidgetFragment;

/**
 * The list widget's "configure" button: picks the category the widget shows.
 */
public class WidgetSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping an item also dismisses the list, so finish runs whether the user picks a
        // category or cancels.
        new AlertDialog.Builder(this)
                .setItems(Commons.HARD_CODED_CATEGORY_NAMES,
                        (dialog, which) -> WidgetFragment.saveWidgetCategory(this, Commons.HARD_CODED_CATEGORY_IDS[which]))
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
