/*
 * Builds six Retrofit proxies of ArticleApiCalls, one per base URL, in the static initializer.
 * They exist from the first use of the class and are shared by every caller afterwards. Each
 * getter returns its proxy unchanged. create gives all of them a Gson converter and an HTTP client
 * from UtilsBase.setupClient(true, null). Which endpoints answer depends on the host, so each
 * ArticleApiCalls method has to be sent through the getter of a host that serves it.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one proxy of ArticleApiCalls per host of the older REST calls, built once at class load.
 */
public class ArticleRestClient {

    /**
     * Every root passes through CommonsBase.server before use. The string handed to it ends in
     * '/', which Retrofit requires of a base URL's path.
     */
    private static final String ROOT_TEST = CommonsBase.server("http://preprod.pub.example/section/");

    private static final String ROOT_CONFIGURATION = CommonsBase.server("https://a.cdn.example/h/assets-mobile/"
            + CommonsBase.CONFIGURATION_PREFIX + "configuration/" + CommonsBase.CONFIGURATION_PROJECT + "/");

    private static final String ROOT_GAZETTE = CommonsBase.server("https://a.cdn.example/h/assets-mobile/"
            + CommonsBase.CONFIGURATION_PREFIX + "gazette/");

    private static ArticleApiCalls REST_CLIENT;
    private static ArticleApiCalls REST_TEST_CLIENT;
    private static ArticleApiCalls REST_SINGLE_ARTICLE_CLIENT;
    private static ArticleApiCalls REST_CONFIGURATION_CLIENT;
    private static ArticleApiCalls REST_GAZETTE_CLIENT;
    private static ArticleApiCalls REST_REPORT_MISTAKE_CLIENT;

    static {
        // An exception here, such as a base URL that Retrofit rejects, fails class initialization.
        // Every later use of the class then throws NoClassDefFoundError.
        REST_CLIENT = create(CommonsBase.server(ArticleCommons.SECTION_BASE_URL));
        REST_TEST_CLIENT = create(ROOT_TEST);
        REST_SINGLE_ARTICLE_CLIENT = create(CommonsBase.server(ArticleCommons.ARTICLE_BASE_URL));
        REST_CONFIGURATION_CLIENT = create(ROOT_CONFIGURATION);
        REST_GAZETTE_CLIENT = create(ROOT_GAZETTE);
        // Mistake reports go to the middleware server, the same base that BaseRestClient uses for
        // push registration.
        REST_REPORT_MISTAKE_CLIENT = create(CommonsBase.MIDDLEWARE_SERVER);
    }

    private ArticleRestClient() {
    }

    public static ArticleApiCalls get() {
        return REST_CLIENT;
    }

    public static ArticleApiCalls getTest() {
        return REST_TEST_CLIENT;
    }

    public static ArticleApiCalls getSingleArticle() {
        return REST_SINGLE_ARTICLE_CLIENT;
    }

    public static ArticleApiCalls getConfiguration() {
        return REST_CONFIGURATION_CLIENT;
    }

    public static ArticleApiCalls getGazette() {
        return REST_GAZETTE_CLIENT;
    }

    public static ArticleApiCalls getReportMistake() {
        return REST_REPORT_MISTAKE_CLIENT;
    }

    /**
     * Retrofit.create returns a proxy that builds a new Call on each method invocation; nothing is
     * sent until the caller executes or enqueues it.
     */
    private static ArticleApiCalls create(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .build();

        return retrofit.create(ArticleApiCalls.class);
    }
}
