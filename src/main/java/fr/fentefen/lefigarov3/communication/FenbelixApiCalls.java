package fr.fentefen.lefigarov3.communication;

import java.util.List;

import fr.fentefen.lefigarov3.data.model.tags.TagFamily;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The hot tags, grouped in families.
 */
public interface FenbelixApiCalls {

    @GET("tags.json")
    Call<List<TagFamily>> getTags();
}
