/*
 * Creates one Retrofit proxy of GraphQLApiCalls on CommonsBase.GRAPHQL_SERVER in the static
 * initializer; getRestGraphQL returns that same proxy each time.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.EncryptionUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit client on the GraphQL server when the class is first loaded.
 */
public class GraphQLRestClient {
    private static GraphQLApiCalls REST_GRAPHQL_CLIENT;

    static {
        setupGraphQLRestClient();
    }

    private GraphQLRestClient() {
    }

    public static GraphQLApiCalls getRestGraphQL() {
        return REST_GRAPHQL_CLIENT;
    }

    /**
     * Same builder as CommentsGraphQLRestClient: setupClient gets
     * EncryptionUtils.INSTANCE.getSomethingImportant() instead of the null that the REST clients
     * pass.
     */
    private static void setupGraphQLRestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.GRAPHQL_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, EncryptionUtils.INSTANCE.getSomethingImportant()))
                .build();

        REST_GRAPHQL_CLIENT = retrofit.create(GraphQLApiCalls.class);
    }
}
