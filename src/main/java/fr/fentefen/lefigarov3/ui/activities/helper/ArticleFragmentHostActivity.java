/*
 * Declares the callbacks article screens call on their host activity: moving to the next or
 * previous article, opening or posting comments, reporting a mistake, and opening an article or
 * any URL.
 */
package fr.fentefen.lefigarov3.ui.activities.helper;

import androidx.fragment.app.Fragment;

import fr.fentefen.lefigarov3.data.model.Comment;
import fr.fentefen.lefigarov3.data.model.graphql.Article;

/**
 * An activity that shows article pages and the screens opened over them.
 */
public interface ArticleFragmentHostActivity {

    void informComments(String message, boolean post);

    void moveToNextArticle();

    void moveToPreviousArticle();

    void openComments(int categoryId, String articleId, Article selectedArticle, String type);

    void openPostComments(Comment comment, String postId, String topicId, String source, String articleTitle);

    void openReportMistake(Article article, String type);

    void openSingleArticleByUrl(String url);

    void openUrl(String url, Fragment topFragment, String type);
}
