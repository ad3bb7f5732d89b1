/*
 * Wraps a feed response whose articles sit under news.feed. getArticles runs
 * ArticleUtils.formatArticles on them once, on the first call, and then returns the same list, or
 * null when news is absent.
 */
package fr.fentefen.lefigarov3.data.model;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.utils.ArticleUtils;

import java.util.List;

public class ArticlesResponse {

    private News news;
    private boolean wasFormatted = false;

    private void formatArticles() {
        if (news != null) {
            ArticleUtils.formatArticles(news.articles, false);
        }
    }

    public List<Article> getArticles() {
        if (!wasFormatted) {
            // The flag is set before formatting, so later calls never format again, even when news
            // was null.
            wasFormatted = true;
            formatArticles();
        }
        return news != null ? news.articles : null;
    }

    private class News {

        public @SerializedName("feed")
        List<Article> articles;
        public String categorie;
        public String section;

    }
}
