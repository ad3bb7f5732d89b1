/*
 * Creates one Retrofit proxy of GazetteApiCalls on the gazette folder of the configuration CDN in
 * the static initializer, and every getGazette call returns that same proxy.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit client on the gazette host when the class is first loaded.
 */
public class GazetteRestClient {

    private static GazetteApiCalls REST_GAZETTE_CLIENT;

    static {
        // ArticleRestClient's ROOT_GAZETTE is built from the same string, but its proxy is an
        // ArticleApiCalls, which has no card call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.server("https://a.cdn.example/h/assets-mobile/" + CommonsBase.CONFIGURATION_PREFIX + "gazette/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        REST_GAZETTE_CLIENT = retrofit.create(GazetteApiCalls.class);
    }

    private GazetteRestClient() {
    }

    public static GazetteApiCalls getGazette() {
        return REST_GAZETTE_CLIENT;
    }
}
