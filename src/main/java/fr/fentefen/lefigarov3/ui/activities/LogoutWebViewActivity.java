package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Logs the user out of the app and closes.
 */
public class LogoutWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsBase.fullLogout(this);
        finish();
    }
}
