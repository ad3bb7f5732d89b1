/*
 * Creates one Retrofit proxy of HoroscopeApiCalls on its own horoscope host in the static
 * initializer, and every getHoroscope call returns that same proxy.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit client on the horoscope host when the class is first loaded.
 */
public class HoroscopeRestClient {

    private static HoroscopeApiCalls REST_HOROSCOPE_CLIENT;

    static {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.server("https://horoscope.publisher.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        REST_HOROSCOPE_CLIENT = retrofit.create(HoroscopeApiCalls.class);
    }

    private HoroscopeRestClient() {
    }

    /**
     * Through this proxy, the type and sign are URL-encoded into the path, so a '/' inside either
     * value cannot add a path segment.
     */
    public static HoroscopeApiCalls getHoroscope() {
        return REST_HOROSCOPE_CLIENT;
    }
}
