/*
 * Builds explicit intents for ArticleActivity and starts them from the given context. One method
 * opens a list of article ids starting at one of them; the other opens a single article given by
 * URL. Both write category_id, and both store the source value under the extra key articles_from.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;

public class ArticleActivityHelper
{
	public static void openArticlesActivity (Context parentContext, long categoryId, String startingArticleId,
                                             int articleFrom, String[] articlesIds, String slideTag,
                                             String articlePostId) {
        Intent intent = new Intent(parentContext, ArticleActivity.class);

        intent.putExtra ("category_id", categoryId);
        intent.putExtra ("article_id", startingArticleId);
        intent.putExtra ("articles_from", articleFrom);
        intent.putExtra ("slide_tag", slideTag);
        intent.putExtra("article_post_id", articlePostId);

		// The id array is attached only when it is non-empty, so the activity sees no articles_ids
		// extra for a null or empty array.
		if (articlesIds != null && articlesIds.length > 0)
			intent.putExtra ("articles_ids", articlesIds);

		parentContext.startActivity(intent);
	}

	public static void openSingleArticleUrlActivity (Context parentContext, long categoryId, String articleUrl,
                                                     int articleFrom) {
        Intent intent = new Intent(parentContext, ArticleActivity.class);

        intent.putExtra ("category_id", categoryId);
        intent.putExtra ("article_url", articleUrl);
        intent.putExtra ("articles_from", articleFrom);

		parentContext.startActivity(intent);
	}
}
