/*
 * Settings screen that lets the user choose between automatic font sizing and a personal size
 * picked on a slider, with a sample text previewing the choice. The stored size index and auto
 * flag are read from shared preferences once the activity exists and kept as initial and current
 * copies. Clicks and slider moves change the current copies, and each change calls
 * handleTextSizeChosen to redraw the checkboxes, layout visibility and preview. When the view is
 * destroyed both values are written back, and a stat is sent only if either differs from what was
 * loaded.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class FontSizeFragment extends Fragment implements View.OnClickListener {

    /**
     * The initial values let onDestroyView tell whether the user changed anything, while the
     * current ones follow the UI.
     */
    private int mInitialSelection;
    private int mCurrentSelection;
    private boolean mInitialAuto;
    private boolean mCurrentAuto;

    public static FontSizeFragment newInstance() {
        return new FontSizeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setting the slider's progress below may fire the change listener, which writes this same
        // value back into mCurrentSelection.
        mInitialSelection = getCurrentSelection();
        mCurrentSelection = mInitialSelection;

        mInitialAuto = getCurrentAuto();
        mCurrentAuto = mInitialAuto;

        ((SeekBar) getView().findViewById(R.id.font_size_slider)).setProgress(mInitialSelection);

        // This call is needed because the slider callback does not fire when the stored index
        // equals the slider's start position at its maximum, and the auto flag must be drawn in
        // every case.
        handleTextSizeChosen();
    }

    /**
     * Does nothing once the view is gone. In auto mode the personal layouts are hidden, but the
     * preview still gets the size and line spacing of the current index. That index must lie
     * within FONT_SIZES, which the slider's maximum of FONT_SIZES.length - 1 guarantees for slider
     * input.
     */
    private void handleTextSizeChosen() {
        if (getView() != null) {
            getView().findViewById(R.id.font_size_automatic_checkbox).setSelected(mCurrentAuto);
            getView().findViewById(R.id.font_size_personal_checkbox).setSelected(!mCurrentAuto);

            (getView().findViewById(R.id.font_size_personal_layout)).setVisibility(mCurrentAuto ? View.GONE : View.VISIBLE);
            (getView().findViewById(R.id.font_size_personal_seekbar_layout)).setVisibility(!mCurrentAuto ? View.VISIBLE : View.GONE);

            ((TextView) getView().findViewById(R.id.font_size_personal_example)).setTextSize(CommonsBase.FONT_SIZES[mCurrentSelection][0]);
            ((TextView) getView().findViewById(R.id.font_size_personal_example)).setLineSpacing(UtilsBase.getLineSpacing(mCurrentSelection, getResources()), 1.0f);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click from any other view leaves the flag as it is but still refreshes the screen.
        if (id == R.id.font_size_automatic) {
            mCurrentAuto = true;
        } else if (id == R.id.font_size_personal) {
            mCurrentAuto = false;
        }

        handleTextSizeChosen();
    }

    private int getCurrentSelection() {
        // Defaults to index 2 when nothing has been saved yet.
        return getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getInt("com.lefigaro.madamefigaro.settings.new_size", 2);
    }

    private boolean getCurrentAuto() {
        // With no saved value the screen opens in automatic mode.
        return getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.auto_font_size", true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_size, container, false);

        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());

        view.findViewById(R.id.font_size_automatic).setOnClickListener(this);
        view.findViewById(R.id.font_size_personal).setOnClickListener(this);
        ((SeekBar) view.findViewById(R.id.font_size_slider)).setMax(CommonsBase.FONT_SIZES.length - 1);
        ((SeekBar) view.findViewById(R.id.font_size_slider)).setProgress(CommonsBase.FONT_SIZES.length - 1);

        ((SeekBar) view.findViewById(R.id.font_size_slider)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This also fires for programmatic changes, so the preview follows the stored value
            // set in onActivityCreated as well as user drags.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                mCurrentSelection = progress;
                handleTextSizeChosen();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {

        // The stat value is "auto" or the label at the chosen index in the article_more_font
        // array; for example, index 3 in personal mode sends the fourth label. The preferences
        // below are written whether or not anything changed, using a synchronous commit.
        if (getView() != null && (mCurrentSelection != mInitialSelection || mInitialAuto != mCurrentAuto)) {
            Map<String, Object> infos = new HashMap<>();
            infos.put("value", mCurrentAuto ? "auto" : getResources().getStringArray(R.array.article_more_font)[mCurrentSelection]);
            infos.put("location", "parametres");
            StatsManager.handleStat(getActivity(), 111, infos);
        }

        // Save the chosen font size settings
        getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putInt("com.lefigaro.madamefigaro.settings.new_size", mCurrentSelection).putBoolean("com.lefigaro.madamefigaro.settings.auto_font_size", mCurrentAuto).commit();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen view each time the fragment starts, with no extra data.
        StatsManager.handleStat(getActivity(), 110, null);
    }
}
