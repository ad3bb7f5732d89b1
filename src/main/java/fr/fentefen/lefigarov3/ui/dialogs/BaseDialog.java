/*
 * Dialog base that, on creation, passes the saved state when re-created, or else the arguments, to
 * subclass hooks, and has subclasses write their state when it is saved.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs, with the same argument and state hooks as BaseFragment.
 */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins, so a re-created dialog does not re-read its arguments; with neither
        // bundle, no hook runs.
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
