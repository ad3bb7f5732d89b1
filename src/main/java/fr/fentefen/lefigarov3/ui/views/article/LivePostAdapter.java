package fr.fentefen.lefigarov3.ui.views.article;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.post.Post;
import fr.fentefen.lefigarov3.ui.fragments.ArticleFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a live article: its header (filled by the fragment) and body on top, one row per
 * post (time, title and body, built by the article's ArticleBodyBuilder), and a bottom row that
 * the fragment fills with the end of the article (recommendations, ads).
 */
public class LivePostAdapter extends RecyclerView.Adapter<LivePostAdapter.Holder> {

    private static final int TYPE_TOP = 0;
    private static final int TYPE_POST = 1;
    private static final int TYPE_BOTTOM = 2;

    private final ArticleFragment mFragment;
    private final ArticleBodyBuilder mBodyBuilder;
    private Article mArticle;
    private final List<Post> mPosts = new ArrayList<>();
    private LinearLayout mTopView;
    private LinearLayout mBottomView;
    private RecyclerView mRecyclerView;

    public LivePostAdapter(ArticleFragment fragment, ArticleBodyBuilder bodyBuilder) {
        mFragment = fragment;
        mBodyBuilder = bodyBuilder;
    }

    public void setData(Article article) {
        mArticle = article;
        mPosts.clear();
        if (article.getPostsData() != null && article.getPostsData().getPosts() != null) {
            mPosts.addAll(article.getPostsData().getPosts());
        }
        notifyDataSetChanged();
    }

    public View getTopView() {
        return mTopView;
    }

    public View getBottomView() {
        return mBottomView;
    }

    public int getBottomViewHeight() {
        return mBottomView != null ? mBottomView.getHeight() : 0;
    }

    /** Lays the bottom row out again after the fragment changed its content. */
    public void measureBottomView() {
        if (mBottomView != null) {
            mBottomView.requestLayout();
        }
    }

    /** Scrolls to the post with this id; false when the list does not hold it. */
    public boolean scrollToPostId(String postId) {
        for (int i = 0; i < mPosts.size(); i++) {
            if (mPosts.get(i).getId().equals(postId)) {
                scrollToPositionWithOffset(i + 1, 0);
                return true;
            }
        }
        return false;
    }

    public void scrollToFirstPost() {
        scrollToPositionWithOffset(1, 0);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mArticle == null ? 0 : mPosts.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP : position == getItemCount() - 1 ? TYPE_BOTTOM : TYPE_POST;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_TOP) {
            mTopView = layout;
        } else if (viewType == TYPE_BOTTOM) {
            mBottomView = layout;
        }
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_BOTTOM) {
            return;
        }
        layout.removeAllViews();
        if (type == TYPE_TOP) {
            LayoutInflater.from(layout.getContext()).inflate(R.layout.view_live_post_top, layout);
            // The builder clears the view it builds into, so the body gets its own below the header.
            LinearLayout body = new LinearLayout(layout.getContext());
            body.setOrientation(LinearLayout.VERTICAL);
            layout.addView(body);
            if (mArticle.getParts() != null) {
                mBodyBuilder.build(body, mArticle.getParts(), true, false);
            }
            // Filled once the row is in the list: the fragment looks some header views up through its own view.
            layout.post(() -> mFragment.proceedWithTopPartOfArticle(layout, mFragment.getView()));
            return;
        }
        Post post = mPosts.get(position - 1);
        // The builder clears the row first, so the time and title go on top of the built body.
        mBodyBuilder.build(layout, post.getBody(), true, false);
        if (!TextUtils.isEmpty(post.getTitle())) {
            TextView title = new TextView(mFragment.getContext());
            title.setText(Html.fromHtml(post.getTitle()));
            layout.addView(title, 0);
        }
        TextView time = new TextView(mFragment.getContext());
        time.setText(UtilsBase.getBroadcastFormattedDate(post.getDate()));
        layout.addView(time, 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
