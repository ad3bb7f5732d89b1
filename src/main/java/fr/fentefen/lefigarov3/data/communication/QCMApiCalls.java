package fr.fentefen.lefigarov3.data.communication;

import fr.fentefen.lefigarov3.data.model.helper.VotesResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The poll calls of the GraphQL server: the vote counts of one poll, and a vote (a GraphQL
 * mutation body) sent with the device's advertising id.
 */
public interface QCMApiCalls {

    @GET("sondage/{id}/votes")
    Call<VotesResponse> getVotes(@Path("id") String qcmId);

    @POST("graphql")
    Call<Object> qcmVote(@Body RequestBody body, @Header("X-Idfa") String idfa);
}
