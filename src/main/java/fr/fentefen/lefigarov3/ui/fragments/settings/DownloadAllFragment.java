/*
 * Settings screen that lists one switch per stored category, plus an extra entry with id 1772, so
 * the user can choose which categories to download. Each switch takes its category id as its view
 * id, and the button handler reads those ids back from mSwitches. The download button stays
 * enabled only while at least one switch is on. Pressing it records stat 127 with the chosen ids
 * and an On/Off string. It then starts the download, or posts a notification when there is no
 * network, and leaves the screen; each onStart records stat 126.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.ArticleDownloadService;
import fr.fentefen.lefigarov3.data.model.Category;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.FontUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAllFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the switches in display order; the stats strings and the button-enable check both
     * iterate it in that order.
     */
    private List<Switch> mSwitches = new ArrayList<>();

    public static DownloadAllFragment newInstance() {
        return new DownloadAllFragment();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button:
                // With three switches whose ids are 10, 20 and 30 and the first and third on,
                // "value" becomes "10_30" and "krux_value" becomes "On_Off_On".
                StringBuilder kruxValue = new StringBuilder();
                StringBuilder gaRequestValue = new StringBuilder();
                List<Integer> onItems = new ArrayList<>();
                for (Switch switcher: mSwitches) {
                    if (switcher.isChecked()) {
                        onItems.add(switcher.getId());
                        if (gaRequestValue.length() != 0)
                            gaRequestValue.append("_");
                        gaRequestValue.append(switcher.getId());
                    }
                    if (kruxValue.length() != 0)
                        kruxValue.append("_");
                    kruxValue.append(switcher.isChecked() ? "On" : "Off");
                }
                Map<String, Object> params = new HashMap<>();
                params.put("value", gaRequestValue.toString());
                params.put("krux_value", kruxValue.toString());
                StatsManager.handleStat(getActivity(), 127, params);
                // The array holds the category ids taken from the checked switches, not list
                // positions.
                int[] itemsPositions = new int[onItems.size()];
                for (int i = 0; i < onItems.size(); i++)
                    itemsPositions[i] = onItems.get(i);
                // Without network nothing is downloaded and only a notification is posted; the
                // screen closes in both cases.
                if (UtilsBase.isNetworkAvailable(getActivity()))
                    ArticleDownloadService.downloadExactSelectedArticles(getActivity(), itemsPositions);
                else UtilsBase.makeSimpleNotification(getActivity(),
                        getString(R.string.download_all_notification_header),
                        getString(R.string.download_all_network_issue),
                        false);
                getActivity().onBackPressed();
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_all, container, false);
        view.findViewById(R.id.back).setOnClickListener(this);
        FontUtils.applyOpenSansFont(view.findViewById(R.id.title));
        FontUtils.applyOpenSansFont(view.findViewById(R.id.info_text));
        FontUtils.applyOpenSansSemiBoldFont(view.findViewById(R.id.button));
        final View button = view.findViewById(R.id.button_layout);
        view.findViewById(R.id.button).setOnClickListener(this);
        // A null or empty list adds no switches, not even the extra entry.
        List<Category> categories = ArticleDirectDatabase.getCategories(getActivity());
        if (categories != null && categories.size() > 0) {
            ViewGroup itemsLayout = view.findViewById(R.id.items);
            Category petitClubCategory = new Category();
            petitClubCategory.setId(1772L);
            petitClubCategory.setName("Le Petit Club");
            // The extra category is added to the returned list, so it always appears as the last
            // switch.
            categories.add(petitClubCategory);
            for (Category category: categories) {
                if (category != null) {
                    View itemView = inflater.inflate(R.layout.view_download_all_item, null);
                    FontUtils.applyOpenSansLightFont(itemView.findViewById(R.id.text));
                    ((TextView)itemView.findViewById(R.id.text)).setText(category.getName());
                    Switch switchView = (Switch) itemView.findViewById(R.id.switcher);
                    mSwitches.add(switchView);
                    // The switch's view id becomes the category id cast to int, and that value is
                    // what gets reported and downloaded.
                    switchView.setId((int) category.getId());
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Every change rescans all the switches, so the button turns off as
                            // soon as the last checked one is cleared.
                            boolean isSwitchOn = false;
                            for (Switch switcher: mSwitches) {
                                if (switcher.isChecked()) {
                                    isSwitchOn = true;
                                    break;
                                }
                            }
                            // Both the button layout and the inner button are toggled so their
                            // enabled states stay in step.
                            button.setEnabled(isSwitchOn);
                            button.findViewById(R.id.button).setEnabled(isSwitchOn);
                        }
                    });
                    itemsLayout.addView(itemView);
                }
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recorded on every start, including each return to this screen.
        StatsManager.handleStat(getActivity(), 126, null);
    }

    /**
     * No fragment state is saved or restored here; the switch list is rebuilt in onCreateView.
     */
    @Override
    protected void restoreState(Bundle savedState) {

    }

    @Override
    protected void populateArguments(Bundle arguments) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

}
