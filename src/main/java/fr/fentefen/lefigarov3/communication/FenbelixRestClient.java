/*
 * Creates one Retrofit proxy of FenbelixApiCalls in the static initializer. Its base is the
 * hottags folder of the configuration CDN for CommonsBase.CONFIGURATION_PROJECT. getGazette
 * returns that same proxy on every call.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit client on the hot-tags host when the class is first loaded.
 */
public class FenbelixRestClient {

    private static FenbelixApiCalls REST_TAGS_CLIENT;

    static {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.server("https://a.cdn.example/h/assets-mobile/" + CommonsBase.CONFIGURATION_PREFIX + "hottags/" + CommonsBase.CONFIGURATION_PROJECT + "/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        REST_TAGS_CLIENT = retrofit.create(FenbelixApiCalls.class);
    }

    private FenbelixRestClient() {
    }

    /**
     * Returns the tags proxy. GazetteRestClient.getGazette is a separate proxy, on the gazette
     * folder.
     */
    public static FenbelixApiCalls getGazette() {
        return REST_TAGS_CLIENT;
    }
}
