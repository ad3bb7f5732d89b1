/*
 * Article pager variant that fills its article list from the local database, either from a
 * category or from an explicit list of ids, and reloads that list when a new intent arrives.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;

import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;

public class ArticleSlidesActivity extends ArticleActivity {

    @Override
    protected void initialization() {
        // Loads only when a category is set (-1 means none) and no list exists yet, so a list that
        // is already set is kept.
        if (mCategoryId != -1 && mArticles == null) {
            mArticles = ArticleDirectDatabase.getPartArticlesForCategory(this, mCategoryId, mArticlesFrom);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without extras, the current category, ids and list stay as they were; with extras, every
        // field is overwritten, missing strings becoming null and missing numbers falling back to
        // -1 or 0.
        if(intent.getExtras() != null) {
            mCategoryId = intent.getLongExtra("category_id", -1);
            mArticleId = intent.getStringExtra("article_id");
            mSlideTag = intent.getStringExtra("slide_tag");
            mCurrentArticleId = intent.getStringExtra("article_remote_id");

            mArticlesFrom = intent.getIntExtra("articles_from", 0);

            String[] ids = intent.getStringArrayExtra("articles_ids");
            // A missing or empty id array reloads the list for the category, if one is set.
            if (ids != null && ids.length > 0) {
                mArticles = ArticleDirectDatabase.getPartArticlesForCategory(this, ids);
            } else if (mCategoryId != -1) {
                mArticles = ArticleDirectDatabase.getPartArticlesForCategory(this, mCategoryId, mArticlesFrom);
            }
        }
    }


}
