/*
 * Passes the url and type extras, either possibly null, to WebViewFragment, added under the tag
 * webview.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.ui.fragments.WebViewFragment;

/**
 * Hosts WebViewFragment for the url and type given.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Added only on first creation, since the fragment manager restores it on recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    WebViewFragment.newInstance(getIntent().getStringExtra("url"), getIntent().getStringExtra("type")), "webview").commit();
        }
    }
}
