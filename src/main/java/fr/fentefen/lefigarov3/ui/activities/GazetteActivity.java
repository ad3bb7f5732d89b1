package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.ui.fragments.WebViewFragment;

/**
 * A story (gazette) opened by its URL (gazette_url). The story's native card views are not in the
 * build yet, so it shows as its web page in the app's web view.
 */
public class GazetteActivity extends AppCompatActivity {

    private String mGazetteUrl;

    public String getGazetteUrl() {
        return mGazetteUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGazetteUrl = getIntent().getStringExtra("gazette_url");
        setContentView(R.layout.activity_webview);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    WebViewFragment.newInstance(mGazetteUrl, "gazette"), "webview").commit();
        }
    }
}
