/*
 * Builds SectionContainerFragment from the intent extras category_id (0 when absent), label,
 * display_label, url and type_ranking, always with false as the last argument.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.ui.fragments.SectionContainerFragment;

/**
 * Hosts the section page (SectionContainerFragment) of one category, topic, tag, keyword, author
 * or chief.
 */
public class SingleSectionCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_section);
        // Added only on first creation; after recreation the restored fragment keeps the arguments
        // it was built with.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    SectionContainerFragment.newInstance(getIntent().getLongExtra("category_id", 0), getIntent().getStringExtra("label"),
                            getIntent().getStringExtra("display_label"), getIntent().getStringExtra("url"),
                            getIntent().getStringExtra("type_ranking"), false)).commit();
        }
    }
}
