/*
 * Declares the GraphQL reads that go through GraphQLRestClient's proxy, each mapped to its own
 * response model in the graphql or livescore helper packages, plus one POST mutation. Every GET
 * joins a persisted-query id from GraphQLCallIds to the fixed path and adds the caller's variables
 * string as a second query parameter. Two methods therefore differ only in their id constant and
 * the model that Gson fills. Each call is built but not sent until the caller executes or enqueues
 * it.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.GraphQLCallIds;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The GraphQL server's persisted queries: each call is GET graphql?id=<persisted-query id>, with
 * its variables (one of the GraphQLCommons templates, filled in) as a JSON string in "variables".
 * Mutations send their whole body with POST graphql.
 */
public interface GraphQLApiCalls {

    /**
     * Annotation values must be compile-time constants, so every GraphQLCallIds field joined here
     * has to be a constant String. The variables argument is URL-encoded as a query value, so raw
     * JSON can be passed in as it is.
     */
    @GET("graphql?id=" + GraphQLCallIds.SECTION_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.MainResponse> getGraphQLPage(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.TOPIC_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.TopicResourceResponse> getGraphQLTopic(@Query("variables") String variables);

    /**
     * Shares its name with ArticleApiCalls.getMaUne, but here the model is the graphql helper
     * MaUneResponse and the input is a variables string rather than an euid.
     */
    @GET("graphql?id=" + GraphQLCallIds.MA_UNE_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.MaUneResponse> getMaUne(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.TAG_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.TagResourceResponse> getGraphQLTag(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.SEARCH_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SearchResourceResponse> getGraphQLSearch(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.FLASH_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.FlashesResponse> getGraphQLFlashes(@Query("variables") String variables);

    /**
     * Like every GET here, a null variables string is left out of the URL, so only the id
     * parameter is sent.
     */
    @GET("graphql?id=" + GraphQLCallIds.MOST_POPULAR_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.MostPopularResourceResponse> getGraphQLMostPopular(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.SEARCH_AUTHOR_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SearchAuthorResourceResponse> getGraphQLAuthorSearch(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.CHEF_RECIPES_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SearchChiefResourceResponse> getGraphQLChiefSearch(@Query("variables") String variables);

    /**
     * KEYWORD_ASSOCIATED_RESOURCES and the keyword constants below lack the _CALL_ID suffix of the
     * others, but they are joined into the path in the same way.
     */
    @GET("graphql?id=" + GraphQLCallIds.KEYWORD_ASSOCIATED_RESOURCES)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.KeywordAssociatedResourceResponse> getKeywordAssociated(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.RESOURCE_RELATED_KEYWORDS)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.ResourceRelatedKeywordsResponse> getResourceRelatedKeywords(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.MOST_POPULAR_KEYWORDS)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.MostPopularKeywordsResponse> mostPopularKeywords(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.SEARCH_KEYWORDS)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SearchKeywordsResponse> searchKeywords(@Query("variables") String variables);

    /**
     * getGraphQLArticleId, getGraphQLArticleUrl and getGraphQLFullLive all decode into
     * SingleArticleResponse. Only the persisted-query id differs, so the variables must fit the
     * query that each id names.
     */
    @GET("graphql?id=" + GraphQLCallIds.ARTICLE_CALL_ID_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse> getGraphQLArticleId(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.ARTICLE_CALL_URL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse> getGraphQLArticleUrl(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.FULL_LIVE_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse> getGraphQLFullLive(@Query("variables") String variables);

    /**
     * The update query has its own model, UpdateLiveResponse, which is separate from the
     * SingleArticleResponse that getGraphQLFullLive returns.
     */
    @GET("graphql?id=" + GraphQLCallIds.UPDATE_LIVE_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.UpdateLiveResponse> getGraphQLUpdateLive(@Query("variables") String variables);

    /**
     * The method name does not follow its constant: getContentType sends RESOURCE_INFO_CALL_ID and
     * decodes ResourceInfoResponse.
     */
    @GET("graphql?id=" + GraphQLCallIds.RESOURCE_INFO_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.ResourceInfoResponse> getContentType(@Query("variables") String variables);

    /**
     * getSuggestedResources and getCrossLink each decode into their own resource model, although
     * both take only a variables string.
     */
    @GET("graphql?id=" + GraphQLCallIds.SUGGESTED_RESOURCES_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SuggestedResourceResponse> getSuggestedResources(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.CROSSLINK_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.CrossLinkResourceResponse> getCrossLink(@Query("variables") String variables);

    /**
     * This model lives in the recipe sub-package of the graphql helpers.
     */
    @GET("graphql?id=" + GraphQLCallIds.RECIPES_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeThematicsResponse> getGraphQLRecipes(@Query("variables") String variables);

    /**
     * The product lookup takes its input, like every other query here, inside the variables JSON
     * rather than as a separate parameter.
     */
    @GET("graphql?id=" + GraphQLCallIds.PRODUCT_BY_EAN_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.ProductByEanResourceResponse> getProductByEan(@Query("variables") String variables);

    /**
     * Both match-detail calls decode into the livescore graphql helper package rather than the
     * graphql one.
     */
    @GET("graphql?id=" + GraphQLCallIds.MATCH_DETAILS)
    Call<fr.fentefen.lefigarov3.data.model.livescore.graphql.helper.ArticleDetailsMatchDetailsResponse> getMatchDetails(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.TENNIS_MATCH_DETAILS)
    Call<fr.fentefen.lefigarov3.data.model.livescore.graphql.helper.ArticleDetailsTennisMatchDetailsResponse> getTennisMatchDetails(@Query("variables") String variables);

    /**
     * AUTHORS_MIGRATION_CALL_ID and NEWSLETTERS_CALL_ID follow the same GET pattern, each with its
     * own model.
     */
    @GET("graphql?id=" + GraphQLCallIds.AUTHORS_MIGRATION_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.AuthorsMigrationResponse> getAuthorsMigration(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.NEWSLETTERS_CALL_ID)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.NewslettersResponse> getNewsletters(@Query("variables") String variables);

    /**
     * Six podcast queries follow, each sending its own persisted id and decoding into its own
     * response model.
     */
    @GET("graphql?id=" + GraphQLCallIds.ALL_PODCASTS_SHOWS)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.AllPodcastShowsResponse> getAllPodcasts(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.PODCAST_NEWEST_EPISODES)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastNewestEpisodesResponse> getNewestPodcastEpisodes(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.PODCAST_EPISODES)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastEpisodesResponse> getPodcastEpisodes(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.PODCAST_EPISODE_ASSETS)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastEpisodeAssetsResponse> getPodcastEpisodeAssets(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.PODCAST_EPISODE_SINGLE)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastSingleEpisodeResponse> getSinglePodcastEpisode(@Query("variables") String variables);

    @GET("graphql?id=" + GraphQLCallIds.PODCAST_SINGLE_SHOW)
    Call<fr.fentefen.lefigarov3.data.model.graphql.helper.SinglePodcastShowResponse> getSinglePodcastShow(@Query("variables") String variables);

    /**
     * The only POST. The caller's body goes to graphql with no persisted id in the URL, and
     * Call<Object> leaves the reply as untyped Gson maps and lists.
     */
    @POST("graphql")
    Call<Object> voteRecipe(@Body RequestBody body);
}
