/*
 * Builds one Retrofit client for the QCM API when the class is first loaded and returns that same
 * instance from getQcm. It targets the GraphQL server with Gson conversion and an HTTP client from
 * UtilsBase.setupClient.
 */
package fr.fentefen.lefigarov3.data.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.EncryptionUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QCMRestClient {
    private static QCMApiCalls REST_QCM_CLIENT;

    static {
        // Runs once at class load, before getQcm can be called, so callers are not handed an unset
        // client.
        setupQcmRestClient();
    }

    public static QCMApiCalls getQcm() {
        return REST_QCM_CLIENT;
    }

    private static void setupQcmRestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.GRAPHQL_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, EncryptionUtils.INSTANCE.getSomethingImportant()))
                .build();

        REST_QCM_CLIENT = retrofit.create(QCMApiCalls.class);
    }
}
