/*
 * Declares the comment queries of the GraphQL server as persisted GET queries, each keyed by a
 * GraphQLCallIds constant and given a JSON variables string. It also declares reportComment, a
 * POST whose whole body the caller builds.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.GraphQLCallIds;
import fr.fentefen.lefigarov3.data.model.ReportCommentResponse;
import fr.fentefen.lefigarov3.data.model.helper.CommentsResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The comment calls of the GraphQL server, sent as GraphQLApiCalls sends its own.
 */
public interface CommentsGraphQLApiCalls {

    @GET("graphql?id=" + GraphQLCallIds.COMMENTS_CALL_ID)
    Call<CommentsResponse> getComments(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.COMMENTS_REPLIES_CALL_ID)
    Call<CommentsResponse> getCommentsReplies(@Query("variables") String variables);

    @POST("graphql")
    Call<ReportCommentResponse> reportComment(@Body RequestBody body);
}
