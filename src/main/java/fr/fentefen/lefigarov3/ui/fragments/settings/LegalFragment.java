/*
 * Static screen that renders an HTML legal text from string resources into a TextView. Its back
 * button defers to the activity's back handling, and the screen reports a view stat each time it
 * starts.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.data.stats.StatsManager;

public class LegalFragment extends Fragment {


    public static LegalFragment newInstance() {
        return new LegalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);

        ((TextView) view.findViewById(R.id.legal_text)).setText(Html.fromHtml(getString(R.string.settings_legal_text)));

        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sent on every start, so returning to this screen counts again.
        StatsManager.handleStat(getActivity(), 112, null);

    }
}
