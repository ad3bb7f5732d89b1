/*
 * Creates one Retrofit proxy of CommentsGraphQLApiCalls on CommonsBase.GRAPHQL_SERVER in the
 * static initializer, and getRestGraphQL returns that same proxy each time.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.EncryptionUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit client for the comments, on the GraphQL server, when the class is first loaded.
 */
public class CommentsGraphQLRestClient {
    private static CommentsGraphQLApiCalls REST_COMMENTS_GRAPHQL_CLIENT;

    static {
        setupCommentsGraphQLRestClient();
    }

    private CommentsGraphQLRestClient() {
    }

    public static CommentsGraphQLApiCalls getRestGraphQL() {
        return REST_COMMENTS_GRAPHQL_CLIENT;
    }

    private static void setupCommentsGraphQLRestClient() {
        // setupClient gets the value of EncryptionUtils.INSTANCE.getSomethingImportant() as its
        // second argument, as in GraphQLRestClient, where the REST clients pass null.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.GRAPHQL_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, EncryptionUtils.INSTANCE.getSomethingImportant()))
                .build();

        REST_COMMENTS_GRAPHQL_CLIENT = retrofit.create(CommentsGraphQLApiCalls.class);
    }
}
