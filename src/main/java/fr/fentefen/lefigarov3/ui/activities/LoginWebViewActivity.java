/*
 * Shows LoginFreeDialog over the web-view layout with the login_from extra, 0 when absent, and
 * finishes as soon as any directly hosted fragment is destroyed.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.ui.dialogs.LoginAbstractDialog;
import fr.fentefen.lefigarov3.ui.dialogs.LoginFreeDialog;

/**
 * Hosts the login form (LoginFreeDialog) for the entry point given in login_from; it finishes
 * when the form closes.
 */
public class LoginWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The false flag limits the callback to this manager's own fragments, not their children.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // A rotation destroys and recreates the dialog; finishing then would close the
                // login screen mid-change.
                if (!isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        // After recreation the dialog is restored by the fragment manager, so it is shown only on
        // first creation.
        if (savedInstanceState == null) {
            LoginFreeDialog.newInstance(getIntent().getIntExtra("login_from", 0)).show(getSupportFragmentManager(), LoginAbstractDialog.TAG);
        }
    }
}
