package fr.fentefen.lefigarov3.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.Commons;

/**
 * The list widget's "configure" button: picks the category the widget shows.
 */
public class WidgetSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setItems(Commons.HARD_CODED_CATEGORY_NAMES, (dialog, which) -> {
                    getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                            .putInt("com.lefigaro.madamefigaro.settings.notifications.widget_category", (int) Commons.HARD_CODED_CATEGORY_IDS[which]).apply();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("widget.category.changed"));
                })
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
