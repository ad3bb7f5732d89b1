/*
 * Declares the Retrofit calls of the older REST endpoints. Each method returns an unstarted Call
 * whose JSON reply Gson turns into the given model. Relative paths resolve against the base URL
 * that the proxy was built on. The same method sent through different ArticleRestClient proxies
 * therefore reaches different hosts. Query arguments are appended after any query that is fixed in
 * the path.
 */
package fr.fentefen.lefigarov3.communication;

import java.util.List;

import fr.fentefen.lefigarov3.data.model.ArticlesResponse;
import fr.fentefen.lefigarov3.data.model.BlocksResponse;
import fr.fentefen.lefigarov3.data.model.ConfigurationResponse;
import fr.fentefen.lefigarov3.data.model.Live;
import fr.fentefen.lefigarov3.data.model.helper.ReportMistakeResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The older REST calls: article lists, sections and flashes, searches, single articles, the
 * configuration files, the live events and the mistake reports. ArticleRestClient builds it on
 * each of their hosts.
 */
public interface ArticleApiCalls {

    /**
     * The fixed query in the path is kept, and ranking and publisher are appended after it. A null
     * argument is left out of the URL entirely.
     */
    @GET("articles/?limit=30&full=1&oneprofile=1&mobile=1")
    Call<ArticlesResponse> getArticles(@Query("ranking") String ranking, @Query("publisher") String publisher);

    @GET
    Call<ArticlesResponse> getArticlesByPath(@Url String path);

    @GET("articles/")
    Call<ArticlesResponse> getArticlesByOldWay(@Query("source") String source, @Query("label") String label, @Query("euid") String euid);

    @GET("article/")
    Call<ArticlesResponse> getArticle(@Query("id") String remoteId, @Query("source") String source);

    @GET("article/")
    Call<ArticlesResponse> getArticleByUrl(@Query("url") String url);

    @GET("section/")
    Call<BlocksResponse> getSection(@Query("path") String path, @Query("publisher") String publisher, @Query("rankingType") String rankingType);

    @GET("section/")
    Call<BlocksResponse> getMaUne(@Query("euid") String euid);

    /**
     * Each element of rankings becomes its own ranking parameter, so {a, b} gives
     * ranking=a&ranking=b. page is a primitive int, so it is always sent.
     */
    @GET("flashes/")
    Call<ArticlesResponse> getFlashes(@Query("publisher") String publisher, @Query("ranking") String[] rankings, @Query("page") int page);

    /**
     * The sections array expands the same way, into one section parameter per element.
     */
    @GET("flashes/sport/")
    Call<ArticlesResponse> downloadSportFlashes(@Query("section") String[] sections, @Query("page") int page);

    @GET("flashes/golf/")
    Call<ArticlesResponse> downloadGolfFlashes(@Query("page") int page);

    @GET("flashes/golf-sport/")
    Call<ArticlesResponse> downloadGolfSportFlashes(@Query("page") int page);

    @GET("search/")
    Call<ArticlesResponse> searchArticles(@Query("q") String search, @Query("domain") String[] domains);

    @GET("search/articles/")
    Call<ArticlesResponse> searchOnlyArticles(@Query("q") String search);

    @GET("search/recipes/")
    Call<ArticlesResponse> searchRecipes(@Query("q") String search);

    @GET("search/tag/")
    Call<ArticlesResponse> searchTag(@Query("q") String search, @Query("type") String type, @Query("source") String source);

    @GET("articles/daily/")
    Call<ArticlesResponse> getDailyArticles(@Query("filter") String filter);

    @GET("articles/weekly/")
    Call<ArticlesResponse> getWeeklyArticles(@Query("filter") String filter);

    @GET("articles/news/")
    Call<ArticlesResponse> getNews(@Query("since") String since);

    @GET("configuration.json")
    Call<ConfigurationResponse> getNewConfiguration();

    /**
     * Same pattern as getNewConfiguration but with a different model, the graphql helper
     * ConfigurationResponse. It is written fully qualified because the data.model
     * ConfigurationResponse is the one imported.
     */
    @GET("configuration-graphql.json")
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.ConfigurationResponse> getConfiguration();

    @GET("live.json")
    Call<List<Live>> getLive();

    @POST("users/reportMistake")
    Call<ReportMistakeResponse> reportMistake(@Body RequestBody body);
}
