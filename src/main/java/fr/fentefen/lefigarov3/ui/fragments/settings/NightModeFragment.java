/*
 * Night-mode settings screen offering three options, each a clickable row with its own text and
 * checkbox. Once the activity exists, the saved mode value is mapped to a row index. Clicking a
 * row updates the current index and re-marks the checkboxes. When the view is destroyed, a changed
 * choice is reported as a stat with the row's visible label, saved to preferences, and applied
 * through UtilsBase.setNightMode.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class NightModeFragment extends Fragment implements View.OnClickListener {

    /**
     * These arrays are parallel: position i in each belongs to the same option, and that position
     * is what mInitialSelection and mCurrentSelection hold.
     */
    private static final int[] LAYOUT_VIEWS_IDS = new int[]{R.id.night_mode_never_layout, R.id.night_mode_auto_layout, R.id.night_mode_on_layout};
    private static final int[] TEXT_VIEWS_IDS = new int[]{R.id.night_mode_never_text, R.id.night_mode_auto_text, R.id.night_mode_on_text};
    private static final int[] CHECKBOX_IDS = new int[]{R.id.night_mode_never_checkbox, R.id.night_mode_auto_checkbox, R.id.night_mode_on_checkbox};
    /**
     * These values are what is stored in preferences. Here they equal their indexes, but reading
     * and writing always go through this array.
     */
    private static final int[] NIGHT_MODE_VALUES = new int[]{0, 1, 2};

    private int mInitialSelection;
    private int mCurrentSelection;

    public static NightModeFragment newInstance() {
        return new NightModeFragment();
    }

    private void setInitialSelection() {
        // Defaults to 1, the middle option. A stored value not found in NIGHT_MODE_VALUES falls
        // back to index 0; for example, a stored 2 gives index 2 and a stored 7 gives 0.
        int selection = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getInt("com.lefigaro.madamefigaro.settings.night_mode", 1);

        mInitialSelection = 0;
        for (int i = 0; i < NIGHT_MODE_VALUES.length; i++) {
            if (selection == NIGHT_MODE_VALUES[i]) {
                mInitialSelection = i;
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setInitialSelection();
        mCurrentSelection = mInitialSelection;

        handleDefaultTabChosen();
    }

    private void handleDefaultTabChosen() {
        if (getView() == null) {
            return;
        }

        // All checkboxes are cleared first so exactly one ends up selected.
        for (int id : CHECKBOX_IDS) {
            getView().findViewById(id).setSelected(false);
        }

        getView().findViewById(CHECKBOX_IDS[mCurrentSelection]).setSelected(true);
    }


    @Override
    public void onClick(View v) {

        if (getView() == null) {
            return;
        }

        // Click listeners are set only on the layout rows, so the clicked view's position in
        // LAYOUT_VIEWS_IDS becomes the selection.
        for (int i = 0; i < LAYOUT_VIEWS_IDS.length; i++) {
            if (v.getId() == LAYOUT_VIEWS_IDS[i]) {
                mCurrentSelection = i;
                handleDefaultTabChosen();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_night_mode, container, false);

        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());

        for (int id : LAYOUT_VIEWS_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {

        // Nothing is reported, saved or applied when the choice is unchanged. The stat uses the
        // row's displayed text rather than the stored number.
        if (getView() != null && mCurrentSelection != mInitialSelection) {
            Map<String, Object> infos = new HashMap<>();
            infos.put("value", ((TextView) getView().findViewById(TEXT_VIEWS_IDS[mCurrentSelection])).getText().toString());
            infos.put("location", "parameters");
            StatsManager.handleStat(getActivity(), 115, infos);

            // Save the chosen night mode
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putInt("com.lefigaro.madamefigaro.settings.night_mode", NIGHT_MODE_VALUES[mCurrentSelection]).commit();

            UtilsBase.setNightMode(getActivity());
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reported on every start, whether or not anything changes.
        StatsManager.handleStat(getActivity(), 114, null);
    }
}
