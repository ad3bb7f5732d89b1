/*
 * Vertical list showing a header followed by one clickable row per recommended article. Each call
 * to addArticles clears and rebuilds the whole list. The row click listener is copied onto rows
 * when they are created, so setOnRecommendationClickListener has to be called before addArticles
 * to reach them.
 */
package fr.fentefen.lefigarov3.ui.views.article;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.Link;

public class RecommendationsList extends LinearLayout {

    private static final String TAG = "RecommendationsList";

    /**
     * Read only inside addArticles; replacing it afterwards does not change rows already built.
     */
    private View.OnClickListener mOnRecommendationClickListener;

    // -------------------------------------------------------------------------------
    // Constructor & Init

    public RecommendationsList(Context context) {
        // No constructor adds the header; it appears only once addArticles runs.
        super(context);
    }

    public RecommendationsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public RecommendationsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called right after removeAllViews, so each rebuild holds exactly one header as the first
     * child.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.view_recommendation_header, null));
    }

    /**
     * Add articles to list.
     *
     * @param article must not be null
     */
    public void addArticles(Article article) {
        removeAllViews();
        init();

        // Partner articles, where getPartnerNew is non-null, get a different header title.
        // Otherwise the header keeps its layout text.
        if (article.getPartnerNew() != null)
            ((TextView) findViewById(R.id.recommendation_header)).setText(R.string.article_recomndations_title_partner);

        for (Link item : article.getRecommendedArticles()) {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_linked_article_item, this, false);

            // The tag carries the Link so that one shared listener can tell which row was clicked.
            // The title set below is decoded from HTML, stripped of any leftover <...> tags and
            // trimmed.
            v.setTag(item);

            ((TextView) v.findViewById(R.id.title)).setText(Html.fromHtml(item.getTitle()).toString().replaceAll("\\<[^>]*>", "").trim());

            v.setOnClickListener(mOnRecommendationClickListener);

            addView(v);
        }
    }

    /**
     * Set the listener for a recommendation item.
     *
     * @param listener to handle item click
     */
    public void setOnRecommendationClickListener(View.OnClickListener listener) {
        mOnRecommendationClickListener = listener;
    }
}
