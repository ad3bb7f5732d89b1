/*
 * Shows HoroscopeHPFragment in the single-section layout, passing the horoscope_hp_info extra,
 * which may be null, and true.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.ui.fragments.HoroscopeHPFragment;

/**
 * Hosts the horoscope home (HoroscopeHPFragment) on the type given, if any.
 */
public class HoroscopeHPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_section);
        // On recreation the fragment manager restores the fragment, so adding it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    HoroscopeHPFragment.newInstance(getIntent().getStringExtra("horoscope_hp_info"), true)).commit();
        }
    }
}
