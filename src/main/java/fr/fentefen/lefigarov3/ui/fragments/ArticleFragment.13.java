package fr.fentefen.lefigarov3.ui.fragments;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommentsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {
    private Article mArticle;
    private int mArticleFrom;

    /**
     * Fills the bottom of the article below the body.
     */
    public void proceedWithBottomPartOfArticle(View view) {
        processRecommendedArticles(view);
        proceedWithPartnerBottom(view);
        proceedWithCommentsBottomPart(view);

        handleElectionWidget(view);

        if (ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            proceedWithSimpleKeywords(view);
            buildRelatedKeywordsView(view);
        } else {
            proceedWithTags(view);
        }

        proceedWithThm(view);

        TextView articleCommentButtonText = view.findViewById(R.id.article_comment_button_text);
        String articleCommentButtonTextLabel;
        // A count of zero or less shows the no-comments label; a positive count is passed into the
        // format string.
        if (mArticle.getCommentCount() > 0) {
            articleCommentButtonTextLabel = getString(R.string
                    .article_comments, mArticle.getCommentCount());
        } else {
            articleCommentButtonTextLabel = getString(R.string
                    .article_no_comments);
        }

        articleCommentButtonText.setText(articleCommentButtonTextLabel);

        // The empty-comments notice is hidden when comments exist, when mArticleFrom is 12, or
        // when comments are disabled globally; otherwise its text depends on recipe type and on
        // whether commenting is allowed.
        if (mArticle.getCommentCount() > 0 || mArticleFrom == 12 ||
                !CommentsCommons.ARE_COMMENTS_ENABLED) {
            view.findViewById(R.id.article_no_comments_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.article_no_comments_layout).setVisibility(View.VISIBLE);
            int resId;
            if (mArticle.getType() == ArticleType.RECIPE) {
                resId = mArticle.isCommentAllowed() ? R.string.article_recipe_no_comments_info
                        : R.string.article_recipe_no_comments_possible;
            } else {
                resId = mArticle.isCommentAllowed() ? R.string.article_no_comments_info
                        : R.string.article_no_comments_possible;
            }

            ((TextView) view.findViewById(R.id.article_no_comments_info)).setText(resId);
        }

        if (ArticleCommons.SPECIAL_MADAME_CHANGES && !ArticleCommons.SPECIAL_GALA_CHANGES) {
            getView().findViewById(R.id.article_madame_bottom_line).setVisibility(View.VISIBLE);
        }

        ViewGroup reportIssueAfterBottomAds = view.findViewById(R.id.report_issue_after_bottom_ads);
        // Both slots are emptied on every call, so a repeated call never leaves a duplicate report
        // view and at most one slot holds it.
        reportIssueAfterBottomAds.removeAllViews();

        ViewGroup reportIssueBeforeBottomAds = view.findViewById(R.id.report_issue_before_bottom_ads);
        reportIssueBeforeBottomAds.removeAllViews();

        ViewGroup destination;
        if (mArticle.canShowReportMistakeInBodyOfArticle(getActivity()) &&
                mArticleFrom != 12) {
            if (CommonsBase.sConfiguration.isReportIssueAfterBottomAds()) {
                destination = reportIssueAfterBottomAds;
            } else {
                destination = reportIssueBeforeBottomAds;
            }

            // Inflated with a null parent, so the layout's root layout params are ignored when it
            // is added.
            View reportIssueView = LayoutInflater.from(getActivity()).inflate(R.layout.view_new_article_report_issue, null);
            destination.addView(reportIssueView);

            // The listener is registered only in this branch, so the fragment handles the report
            // button only when the report view was added.
            view.findViewById(R.id.article_button_report_issue).setOnClickListener(this);
        }
    }
}
