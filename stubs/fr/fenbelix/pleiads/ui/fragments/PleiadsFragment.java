// Stand-in for the Pleiads native-ad renderer SDK (fr.fenbelix.pleiads), which no registry serves: only what the app calls.
package fr.fenbelix.pleiads.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import fr.fenbelix.pleiads.data.model.Pleiads;

/**
 * Shows no ad: the stand-in has no Pleiads content to render, so its view stays empty.
 */
public class PleiadsFragment extends Fragment {
    private boolean fragmentVisible;

    public static PleiadsFragment newInstance(String pleiadsId, Pleiads pleiads, boolean visible) {
        PleiadsFragment fragment = new PleiadsFragment();
        fragment.fragmentVisible = visible;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setFragmentVisible(boolean visible) {
        fragmentVisible = visible;
    }

    public int getWidth() {
        View view = getView();
        return view != null ? view.getWidth() : 0;
    }

    public boolean isSoundOption() {
        return false;
    }
}
