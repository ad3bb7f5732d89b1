/*
 * Builds two Retrofit clients for CommentsApiCalls once, when the class loads, and hands them out
 * through static getters. Reads use the comments root URL. Posts use
 * CommonsBase.MIDDLEWARE_SERVER. Both parse JSON with Gson and share an HTTP client setup from
 * UtilsBase. Both expose every interface method, so a caller must pick the getter whose base URL
 * fits the call's relative path.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommentsRestClient {

    /**
     * The base URL for the read client. It is passed through CommonsBase.server before use.
     */
    private static final String ROOT_COMMENTS = CommonsBase.server("http://comments.example/fpservice/commentaires/");

    private static CommentsApiCalls REST_COMMENTS_CLIENT;

    private static CommentsApiCalls REST_COMMENTS_POST_CLIENT;

    static {
        setupCommentsRestClient();
        setupCommentsPostRestClient();
    }

    /**
     * A private constructor: the class is used only through its static members.
     */
    private CommentsRestClient() {
    }

    public static CommentsApiCalls getComments() {
        return REST_COMMENTS_CLIENT;
    }

    public static CommentsApiCalls getCommentsPost() {
        return REST_COMMENTS_POST_CLIENT;
    }

    private static void setupCommentsPostRestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonsBase.MIDDLEWARE_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        REST_COMMENTS_POST_CLIENT = retrofit.create(CommentsApiCalls.class);
    }

    private static void setupCommentsRestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ROOT_COMMENTS)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        REST_COMMENTS_CLIENT = retrofit.create(CommentsApiCalls.class);
    }

}
