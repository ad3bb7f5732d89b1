/*
 * Opens one article from a deep link or from intent extras. onNewIntent works out a remote id, a
 * URL, a category and a source code, and where a remote id is known it creates a database entry
 * whose id becomes mArticleId. initialization then wraps mArticleId and mUrl in a one-element
 * article array.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.text.TextUtils;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.LinkedArticle;
import fr.fentefen.lefigarov3.data.stats.StatsManager;

import java.util.HashMap;
import java.util.Map;

public class SingleArticleActivity extends ArticleActivity {

    private String mRemoteId;
    private String mUrl;
    private String mPushTitle;

    @Override
    protected void initialization() {
        // Sets only the fields that are present, so a URL-only launch yields an article with a URL
        // and no id.
        Article article = new Article();
        if (mArticleId != null) article.setId(mArticleId);
        if (mUrl != null) article.setUrl(mUrl);
        mArticles = new Article[]{article};
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String uriString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && uriString != null) {
            if (uriString.contains("news.example/article")) {
                // Extract the article remote id from the deep link
                mRemoteId = uriString.substring(uriString.indexOf("article/") + 8);
                mPushTitle = intent.getStringExtra("push_title");
                mCategoryId = CommonsBase.MAIN_PUSH_DEEP_LINK_CATEGORY_ID;
                mArticlesFrom = intent.getIntExtra("articles_from", 2);
                // A "?" at index 0 is not stripped, since the check requires a positive index;
                // stripping gives "abc123" and changes the source code to 4.
                if (mRemoteId.indexOf("?") > 0) {
                    // Strip query parameters from the id
                    mRemoteId = mRemoteId.substring(0, mRemoteId.indexOf("?"));
                    mArticlesFrom = 4;
                }
                LinkedArticle linkedArticle = new LinkedArticle();
                linkedArticle.setRemoteId(mRemoteId);
                linkedArticle.setTitle("");
                linkedArticle.setCategoryId(mCategoryId);
                // The created entry's id is what initialization puts on the article.
                mArticleId = ArticleDirectDatabase.createArticleEntityFromLinkedArticle(getApplicationContext(), linkedArticle, false);
            } else {
                // Open the deep link url directly
                mRemoteId = "Deeplink";
                // No id when no database entity is created. The article is then loaded from mUrl.
                mArticleId = null;
                mCategoryId = CommonsBase.MAIN_PUSH_DEEP_LINK_CATEGORY_ID;
                mArticlesFrom = 2;
                mUrl = uriString;
            }
        } else {
            // A remote id takes precedence over a URL; with neither, mArticleId keeps whatever
            // value it already had.
            mRemoteId = intent.getStringExtra("article_remote_id");
            String source = intent.getStringExtra("source");
            mUrl = intent.getStringExtra("url");
            mPushTitle = intent.getStringExtra("push_title");
            boolean isTest = intent.getBooleanExtra("is_test", false);
            mCategoryId = CommonsBase.MAIN_PUSH_DEEP_LINK_CATEGORY_ID;
            mArticlesFrom = 2;
            // Check for a valid remote id
            if (!TextUtils.isEmpty(mRemoteId)) {
                LinkedArticle linkedArticle = new LinkedArticle();
                linkedArticle.setRemoteId(mRemoteId);
                linkedArticle.setTitle("");
                linkedArticle.setCategoryId(mCategoryId);
                linkedArticle.setSource(source);
                mArticleId = ArticleDirectDatabase.createArticleEntityFromLinkedArticle(getApplicationContext(), linkedArticle, isTest);
            } else if (!TextUtils.isEmpty(mUrl)) {
                // Open the url directly
                mRemoteId = "Test";
                mArticleId = null;
            }
        }
        // Only the article deep-link path can produce 3, through its "articles_from" extra when no
        // query was stripped; every other path sets 2 or 4.
        if (mArticlesFrom == 3) {
            /*
            Notify that the push was opened
             */
            BaseDownloadService.pushOpened(this, mRemoteId);
            // Stats push opened
            Map<String, Object> map = new HashMap<>();
            map.put("push_title_new", mPushTitle);
            map.put("push_channel", intent.getStringExtra("push_channel_name"));
            map.put("push_source", intent.getStringExtra("push_source"));
            map.put("push_format", intent.getStringExtra("push_format"));
            map.put("push_id", intent.getStringExtra("push_id"));
            map.put("push_info", intent.getStringExtra("push_info"));
            map.put("push_date", intent.getStringExtra("push_date"));
            map.put("push_hour", intent.getStringExtra("push_hour"));
            StatsManager.handleStat(this, 2, map);
        }
    }
}
