/*
 * Lists the fixed categories as single-choice rows and checks the one the widget currently shows.
 * A tap stores the tapped category's id, broadcasts the change and starts its download, all
 * through saveWidgetCategory.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.ui.fragments.HPFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Settings page that picks the category the list widget shows (UtilsBase.getWidgetCategory).
 */
public class WidgetFragment extends ListFragment {

    public static WidgetFragment newInstance() {
        return new WidgetFragment();
    }

    /**
     * Saves the category, tells the widget to reload and downloads the category, as the widget's refresh button does.
     */
    public static void saveWidgetCategory(Context context, long categoryId) {
        // Stored as an int; onViewCreated reads it back with UtilsBase.getWidgetCategory and
        // compares it with the ids of Commons.HARD_CODED_CATEGORY_IDS.
        context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                .putInt("com.lefigaro.madamefigaro.settings.notifications.widget_category", (int) categoryId).apply();
        // apply() updates the preferences in memory before returning, so a receiver of this
        // broadcast already reads the new id.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("widget.category.changed"));
        HPFragment.downloadCategory(categoryId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                Commons.HARD_CODED_CATEGORY_NAMES));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int current = UtilsBase.getWidgetCategory(requireContext());
        // Row i shows name i and stands for id i, so the names and ids arrays must share order and
        // length; if no id matches the stored category, no row is checked.
        for (int i = 0; i < Commons.HARD_CODED_CATEGORY_IDS.length; i++) {
            getListView().setItemChecked(i, Commons.HARD_CODED_CATEGORY_IDS[i] == current);
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView list, @NonNull View view, int position, long id) {
        // position indexes the ids array the same way the names array fills the rows.
        saveWidgetCategory(requireContext(), Commons.HARD_CODED_CATEGORY_IDS[position]);
    }
}
