/*
 * Builds a confirmation alert with Cancel and OK; only OK runs UtilsBase.fullLogout, then shows a
 * short confirmation toast.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Dialog asking for confirmation to log out; confirming signs the user out of this device.
 */
public class LogoutDialog extends DialogFragment {

    /**
     * The simple class name, available as the fragment tag when showing the dialog.
     */
    public static final String TAG = LogoutDialog.class.getSimpleName();

    public static LogoutDialog newInstance() {
        // Takes no arguments, so the dialog has no state to carry.
        return new LogoutDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.logout_question)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    UtilsBase.fullLogout(requireContext());
                    Toast.makeText(requireContext(), R.string.login_logout, Toast.LENGTH_SHORT).show();
                })
                .create();
    }
}
