package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * The launcher: the ad splash screen when a valid campaign exists, else the main screen, which
 * gets the link the launch carries (CATEGORY_APP_URI/<id> from the news notifications).
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UtilsBase.possiblyShowDynamicSplash(this, findViewById(R.id.splash_container));
        if (getIntent().getData() == null && CommonsBase.sConfiguration.isUseAdSplashscreen() && AdsUtils.isThereValidAdSplashCampaign()) {
            startActivity(new Intent(this, AdSplashscreenActivity.class));
        } else {
            startActivity(new Intent(getIntent()).setClass(this, MainActivity.class));
        }
        finish();
    }
}
