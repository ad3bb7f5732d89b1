package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit client on the middleware server, where the push token is registered, when the class is first loaded.
 */
public class BaseRestClient {

    private static BaseApiCalls REST_REGISTER_TOKEN_CLIENT;

    static {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.MIDDLEWARE_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        REST_REGISTER_TOKEN_CLIENT = retrofit.create(BaseApiCalls.class);
    }

    private BaseRestClient() {
    }

    public static BaseApiCalls getRegisterToken() {
        return REST_REGISTER_TOKEN_CLIENT;
    }
}
