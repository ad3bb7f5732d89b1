/*
 * A Retrofit interface for the comment service: posting a comment, reporting one, and fetching a
 * page of comments for an article. Each method returns an unexecuted Call that the caller must run
 * with execute or enqueue.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.data.model.CommentsResponse;
import fr.fentefen.lefigarov3.data.model.PostCommentResponse;
import fr.fentefen.lefigarov3.data.model.helper.AlertCommentResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentsApiCalls {

    @FormUrlEncoded
    @POST("users/addComment")
    Call<PostCommentResponse> addComment(@Field("app_id") String apiId,
                                         @Field("remote_id") String remoteId,
                                         @Field("url") String articleUrl,
                                         @Field("text") String commentText,
                                         @Field("uid") String userId,
                                         @Field("pass") String userPassword,
                                         @Field("comment_id") String parentId);

    /**
     * Reports a comment by sending only its id in the form field "cid".
     */
    @FormUrlEncoded
    @POST("users/alertComment")
    Call<AlertCommentResponse> alertComment(@Field("cid") String commentId);

    /**
     * appId and articleId are filled into the URL path. pageNumber and limitNumber become the
     * query parameters page and parents_limit. For example, ("a", "9", 2, 10) requests
     * a/9/json?page=2&parents_limit=10, relative to the client's base URL.
     */
    @GET("{appid}/{remoteId}/json")
    Call<CommentsResponse> getComments(@Path("appid") String appId,
                                       @Path("remoteId") String articleId,
                                       @Query("page") int pageNumber,
                                       @Query("parents_limit") int limitNumber);
}
