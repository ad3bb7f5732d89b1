package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. On creation a fragment reads its arguments (populateArguments),
 * or, when it is re-created, the state it saved (restoreState); saveState writes that state.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else if (getArguments() != null) {
            populateArguments(getArguments());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    protected abstract void populateArguments(Bundle args);

    protected abstract void restoreState(Bundle savedState);

    protected abstract void saveState(Bundle outState);
}
