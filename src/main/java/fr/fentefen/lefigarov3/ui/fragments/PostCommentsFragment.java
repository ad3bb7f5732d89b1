/*
 * Builds a screen for writing a comment or a reply and posting it through CommentsRestClient.
 * newInstance stores the parent comment, post, topic, source and article title as arguments.
 * populateArguments and restoreState copy them into fields, and saveState writes the same keys
 * back, so both paths read one format. Tapping the reply button trims the text, disables the
 * button and enqueues the request. The callback's finish then either tells an
 * ArticleFragmentHostActivity the comment was published and goes back, or re-enables the button
 * and shows a failure toast.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.fentefen.lefigarov3.BuildConfig;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.communication.CommentsRestClient;
import fr.fentefen.lefigarov3.data.model.Comment;
import fr.fentefen.lefigarov3.data.model.PostCommentResponse;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a comment on an article, or a reply to one of its comments, and sends it to the
 * middleware; once the comment is published the host shows its message and the screen closes.
 */
public class PostCommentsFragment extends BaseFragment {

    /**
     * Null for a top-level comment, because newInstance puts parent_id and parent_name only when a
     * Comment is given; send passes this value as the parent of the new comment.
     */
    private String mParentId;
    /**
     * When set, the title reads as a reply to this name; otherwise the topic id is shown.
     */
    private String mParentName;
    private String mPostId;
    private String mTopicId;
    private String mSource;
    private String mArticleTitle;

    public static PostCommentsFragment newInstance(Comment comment, String postId, String topicId, String source, String articleTitle) {
        PostCommentsFragment fragment = new PostCommentsFragment();
        Bundle args = new Bundle();
        if (comment != null) {
            args.putString("parent_id", comment.getId());
            args.putString("parent_name", comment.getName());
        }
        args.putString("post_id", postId);
        args.putString("topic_id", topicId);
        args.putString("source", source);
        args.putString("article_title", articleTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void populateArguments(Bundle args) {
        mParentId = args.getString("parent_id");
        mParentName = args.getString("parent_name");
        mPostId = args.getString("post_id");
        mTopicId = args.getString("topic_id");
        mSource = args.getString("source");
        mArticleTitle = args.getString("article_title");
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Saved state uses the same keys as the arguments (see saveState), so one reader serves
        // both.
        populateArguments(savedState);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("parent_id", mParentId);
        outState.putString("parent_name", mParentName);
        outState.putString("post_id", mPostId);
        outState.putString("topic_id", mTopicId);
        outState.putString("source", mSource);
        outState.putString("article_title", mArticleTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_comments, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(mParentName != null
                ? getString(R.string.post_comment_reply, mParentName) : mTopicId);
        // The listener captures the inflated view, so send can reach the text box and the button
        // without getView().
        view.findViewById(R.id.comment_reply).setOnClickListener(v -> send(view));
        return view;
    }

    private void send(View view) {
        String text = ((EditText) view.findViewById(R.id.comment_write)).getText().toString().trim();
        // An empty or whitespace-only text is ignored, and the button stays enabled.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Stays disabled until the request ends, so a second tap cannot post the same comment
        // twice; finish re-enables it only on failure.
        view.findViewById(R.id.comment_reply).setEnabled(false);
        // With no signed-in user the id is sent as null.
        String userId = CommonsBase.sUser != null ? CommonsBase.sUser.getId() : null;
        CommentsRestClient.getCommentsPost().addComment(BuildConfig.APPLICATION_ID, mPostId, mArticleTitle, text,
                userId, CommonsBase.sAgoraToken, mParentId).enqueue(new Callback<PostCommentResponse>() {
            @Override
            public void onResponse(Call<PostCommentResponse> call, Response<PostCommentResponse> response) {
                // A non-2xx reply counts as a failure, the same as a network error.
                finish(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<PostCommentResponse> call, Throwable t) {
                finish(false);
            }
        });
    }

    private void finish(boolean published) {
        // The callback can arrive after the fragment has been detached; then nothing is shown and
        // no screen is closed.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (published) {
            if (getActivity() instanceof ArticleFragmentHostActivity) {
                ((ArticleFragmentHostActivity) getActivity()).informComments(getString(R.string.post_comment_published), true);
            }
            // Closes this screen after the host has received the message.
            getActivity().onBackPressed();
        } else {
            getView().findViewById(R.id.comment_reply).setEnabled(true);
            Toast.makeText(getActivity(), R.string.post_comment_failure, Toast.LENGTH_SHORT).show();
        }
    }
}
