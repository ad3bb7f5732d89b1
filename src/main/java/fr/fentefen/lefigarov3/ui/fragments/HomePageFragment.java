/*
 * Shows a home screen made of one child SectionsGraphQLFragment placed in the category container.
 * It also reports a home-page stat built from the first entry of each hard-coded array in Commons.
 * The three state hooks are empty, so nothing is read from arguments or kept across recreation.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender;

import java.util.HashMap;
import java.util.Map;

public class HomePageFragment extends BaseFragment implements StatsSender {

    @Override
    protected void populateArguments(Bundle mArguments) {
    }

    @Override
    protected void restoreState(Bundle mSavedInstanceState) {
    }

    @Override
    protected void saveState(Bundle mSavedInstanceState) {
    }

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);

        // The numeric id and the true flag go to SectionsGraphQLFragment unchanged; what they
        // select is decided inside that class.
        SectionsGraphQLFragment categoryFragment = SectionsGraphQLFragment.newInstance(74088L, true);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.category_container, categoryFragment);
        // Using the child manager ties the section fragment's lifecycle to this one, and
        // commitAllowingStateLoss lets the transaction run even after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        return rootView;
    }

    @Override
    public void sendStat() {
        Map<String, Object> params = new HashMap<>();
        // Index 0 is read from each Commons array for every field, so those arrays must be
        // non-empty or this throws ArrayIndexOutOfBoundsException.
        params.put("source", Commons.HARD_CODED_DOMAINS[0]);
        params.put("url", Commons.HARD_CODED_URLS[0]);
        params.put("graphql_id", Commons.HARD_CODED_SERVER_IDS[0]);
        params.put("title", Commons.HARD_CODED_CATEGORY_NAMES[0]);
        params.put("ranking_type", Commons.HARD_CODED_RANKING_TYPES[0]);
        params.put("page_category", "homepage");

        StatsManager.handleStat(getActivity(), 13006, params);
    }
}
