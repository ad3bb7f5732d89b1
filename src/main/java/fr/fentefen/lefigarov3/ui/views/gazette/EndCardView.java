/*
 * Card that lists linked articles as rows. Tapping a row's title opens that article through the
 * application interface, and tapping the row toggles its favourite flag. Every rebuild goes
 * through proceedWithArticles, which onStart, dataChanged and the broadcast receiver all call. The
 * receiver built in init is registered in onStart and unregistered in onStop, so these calls must
 * come in pairs. While the card is started, a favourites-changed broadcast from elsewhere rebuilds
 * the rows so their favourite state stays current.
 */
package fr.fentefen.lefigarov3.ui.views.gazette;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.gazette.R;
import fr.fentefen.lefigarov3.data.model.LinkedArticle;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;

import java.util.HashMap;
import java.util.Map;

public class EndCardView extends DefaultCardView {

    /**
     * One instance is kept so that onStop unregisters exactly the receiver that onStart
     * registered.
     */
    private BroadcastReceiver mFeedbackReceiver;

    public EndCardView(Context context) {
        super(context);
    }

    public EndCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EndCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void init() {
        mFeedbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the favourites-changed action rebuilds the rows, which re-reads each
                // article's stored favourite state.
                if(intent.getAction().equals("fenbelix.action.broadcast_favourites_changed")) {
                    proceedWithArticles();
                }
            }
        };
    }

    private void formatView() {

    }

    @Override
    public void onStart() {
        // The rows are built before registering, so the list is already current when the card
        // starts.
        proceedWithArticles();

        IntentFilter favouritesFilter = new IntentFilter();
        favouritesFilter.addAction("fenbelix.action.broadcast_favourites_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFeedbackReceiver, favouritesFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFeedbackReceiver);
    }

    @Override
    void dataChanged() {

        proceedWithArticles();
    }

    private void proceedWithArticles() {

        // Without a card the method returns before clearing the container, so any earlier rows
        // stay on screen.
        if(mCard == null) {
            return;
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.items_layout);

        LayoutInflater inflator = LayoutInflater.from(getContext());

        // The container is cleared first so that repeated rebuilds from dataChanged, onStart or a
        // broadcast replace the rows instead of adding duplicates.
        container.removeAllViews();

        // A null or empty article list leaves the container empty.
        if (mCard.getArticles() != null && mCard.getArticles().size() > 0) {

            formatView();

            for(final LinkedArticle article : mCard.getArticles()) {
                // Articles with no title or no remote id are skipped, because both are needed to
                // display the row and to open or favourite it.
                if(! TextUtils.isEmpty(article.getTitle()) && ! TextUtils.isEmpty(article.getRemoteId())) {
                    // The row layout is inflated with no parent. It must contain single_title and
                    // favourite views, and it gets its layout params when added to the container.
                    View itemView = inflator.inflate(R.layout.view_gazette_end_single, null);
                    ((TextView) itemView.findViewById(R.id.single_title)).setText(Html.fromHtml(article.getTitle()));

                    // The title has its own click listener, so taps on the title open the article
                    // and do not reach the row's favourite toggle.
                    itemView.findViewById(R.id.single_title).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing happens on tap unless the application object implements the
                            // interface.
                            if(getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                                String tag;
                                // If the group name is empty, the fixed "Gazette_empty" tag is
                                // sent as slide_tag instead.
                                if(! TextUtils.isEmpty(mCard.getGroupName())) {
                                    tag = mCard.getGroupName();
                                } else {
                                    tag = "Gazette_empty";
                                }
                                Map<String,Object> params = new HashMap<String,Object>();
                                // The category id is offset by 2764 and widened to long, so a
                                // category id of 5 is sent as the Long 2769. The favourite toggle
                                // below uses the same offset.
                                params.put("category_id", 2764 + (long)mCard.getCategoryId());
                                // article_id is boxed as a Long, while article_from on the next
                                // lines is an Integer.
                                params.put("article_id", (long)0);
                                params.put("remote_id", article.getRemoteId());
                                params.put("article_from", 0);
                                params.put("slide_tag", tag);
                                ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 4, params);
                            }
                        }
                    });


                    if(getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {

                        // The favourite view's initial selected state comes from the stored
                        // favourite flag for this remote id.
                        itemView.findViewById(R.id.favourite).setSelected(((LeFenbelixApplicationInterface) getContext().getApplicationContext()).isArticleFavourite(article.getRemoteId()));

                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flip the favourite view's selection first, then store that new state as the
                                // favourite flag so both agree.
                                View favourite = v.findViewById(R.id.favourite);
                                favourite.setSelected(! favourite.isSelected());

                                ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).setFavouriteArticleByRemoteId(article.getRemoteId(), 2764 + (long)mCard.getCategoryId(), favourite.isSelected());

                            }
                        });
                    }

                    // A row with no favourite click handler is still added when the application
                    // does not implement the interface.
                    container.addView(itemView);

                }
            }
        }
    }

    @Override
    int getLayoutId() {
        // This layout must contain the items_layout container that proceedWithArticles fills.
        return R.layout.view_gazette_end;
    }

    @Override
    void visibilityChanged() {
    }
}
