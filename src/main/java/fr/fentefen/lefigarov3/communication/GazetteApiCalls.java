/*
 * Fetches cards/<id>.json as a list of Card; gazette id 12 gives cards/12.json.
 */
package fr.fentefen.lefigarov3.communication;

import java.util.List;

import fr.fentefen.lefigarov3.data.model.gazette.Card;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The cards of one gazette.
 */
public interface GazetteApiCalls {

    @GET("cards/{id}.json")
    Call<List<Card>> getCards(@Path("id") long gazetteId);
}
