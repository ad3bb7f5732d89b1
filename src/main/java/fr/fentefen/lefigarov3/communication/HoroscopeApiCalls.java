package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.data.model.horoscope.helper.HoroscopeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The horoscope of one sign for one kind of horoscope (its type id).
 */
public interface HoroscopeApiCalls {

    @GET("horoscope/{type}/{sign}")
    Call<HoroscopeResponse> getHoroscope(@Path("type") String typeId, @Path("sign") String signId);
}
