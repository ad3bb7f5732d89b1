/*
 * Holds JSON text templates for GraphQL variables, filled in with String.format, where each %s
 * takes a string and each %d an integer, in the order they appear. A template given too few
 * arguments throws MissingFormatArgumentException, and a non-integer for %d throws
 * IllegalFormatConversionException. Arguments are copied in verbatim, so each one must already be
 * valid JSON text at its position.
 */
package fr.fentefen.lefigarov3

object GraphQLCommons {
    const val MOST_POPULAR_NO_DOMAIN_CALL_VARIABLES =
        "{\"sort\": \"READ\",\"period\": \"%s\",\"limit\": 20}"

    /**
     * The domain comes first and the period second. The template wraps the single domain in quotes
     * itself, unlike the bare [%s] lists elsewhere.
     */
    const val MOST_POPULAR_CALL_VARIABLES =
        "{\"sort\": \"READ\",\"domains\": [\"%s\"],\"period\": \"%s\",\"limit\": 20}"

    const val RECIPES_CALL_VARIABLES =
        "{\"recipeThemeSlugs\":[\"%s\"],\"page\":1,\"limit\":5}"

    /**
     * Unlike the rest, this is a whole request body holding both the variables and the mutation
     * query. The \$ escapes stop Kotlin from reading $addVoteForRecipeInput as a string template,
     * so a literal dollar sign reaches the JSON. The rating is the %d and comes before the id.
     */
    const val RECIPE_VOTE_CALL = "{\"variables\":{\"addVoteForRecipeInput\":{\"rating\":%d,\"id\":\"%s\"}},\"query\":\"mutation AddVoteForRecipe(\$addVoteForRecipeInput: AddVoteForRecipeInput!) {addVoteForRecipe(input: \$addVoteForRecipeInput){voteCount}}\"}"

    const val PODCAST_EPISODES_CALL_VARIABLES =
        "{\"slug\":\"%s\",\"limit\":%d,\"page\":%d}"

    const val PODCAST_EPISODE_ASSETS_CALL_VARIABLES =
        "{\"slug\":\"%s\"}"

    const val PODCAST_SINGLE_SHOW_CALL_VARIABLES =
        "{\"slug\":\"%s\"}"

    const val ALL_PODCAST_SHOWS_CALL_VARIABLES =
        "{\"limit\":%d,\"page\":%d}"

    const val PODCAST_EPISODE_SINGLE_CALL_VARIABLES =
        "{\"slug\":\"%s\"}"

    const val PODCAST_EPISODES_NEWEST_CALL_VARIABLES =
        "{\"limit\":%d,\"page\":%d}"

    const val NEWSLETTER_CALL_VARIABLES =
        "{\"categories\":[\"actualite\",\"culture_loisirs\",\"économie\",\"premium\"],\"premium\":\"PREMIUM\"}"

    const val SECTION_CALL_VARIABLES =
        "{\n\"url\": \"%s\",\n\"rankingType\": \"%s\"\n}"

    const val TOPIC_CALL_VARIABLES =
        "{\n\"url\": \"%s\",\n\"rankingType\": \"%s\"\n}"

    /**
     * Here the domains are inserted without surrounding quotes, so the argument has to be a
     * comma-separated list of already quoted names, such as DEFAULT_SEARCH_DOMAINS.
     */
    const val TOPICS_CALL_VARIABLES =
        "{\"domains\": [%s],\"layout\": \"%s\",\"limit\": %d}"

    const val RESOURCE_INFO_CALL_VARIABLES =
        "{\n\"url\": \"%s\"\n}"

    const val SUGGESTED_RESOURCE_CALL_VARIABLES =
        "{\n\"id\": \"%s\", \"layout\": \"%s\"}"

    const val MA_UNE_CALL_VARIABLES =
        "{\n\"ids\": %s}"

    const val TAG_CALL_VARIABLES =
        "{\"tag\": \"%s\",\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d}"

    const val DEFAULT_SEARCH_DOMAINS =
        "\"AVIS_VIN\",\"BOURSE\",\"ETUDIANT\",\"EXPLORIMMO\",\"GOLF\",\"IMMOBILIER\",\"LEFIGARO\",\"LEPARTICULIER\",\"MADAME\",\"PROPRIETES\",\"SANTE\",\"TVMAG\",\"VIDEO\",\"GUIDE_ACHAT\",\"EMPLOI\""

    /**
     * Example: String.format(SEARCH_CALL_VARIABLES, "vin", DEFAULT_SEARCH_DOMAINS, 20, 0) yields
     * {"query": "vin","domains": ["AVIS_VIN",...,"EMPLOI"],"filter": "ALL","limit": 20,"offset":
     * 0,"withAdvertorial": true}.
     */
    const val SEARCH_CALL_VARIABLES =
        "{\"query\": \"%s\",\"domains\": [%s],\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d,\"withAdvertorial\": true}"

    const val SEARCH_AUTHOR_CALL_VARIABLES =
        "{\"id\": \"%s\",\"limit\": %d,\"offset\": %d,\"domains\": [%s]}"

    const val SEARCH_CHIEF_CALL_VARIABLES =
        "{\"slug\": \"%s\",\"limit\": %d,\"page\": %d}"

    const val SEARCH_KEYWORDS_CALL_VARIABLES =
        "{\"nameContains\": \"%s\",\"keywordCategories\": [\"PERSON\"],\"limit\": %d,\"page\": %d,\"domains\": [%s]}"

    const val KEYWORD_ASSOCIATED_CALL_VARIABLES =
        "{\n\"url\": \"%s\",\"limit\": %d,\"offset\": %d,\"domains\": [%s]\n}"

    const val RESOURCE_RELATED_KEYWORDS_CALL_VARIABLES =
        "{\"url\": \"%s\"}"

    const val MOST_POPULAR_KEYWORDS_CALL_VARIABLES =
        "{\"keywordCategories\": [\"PERSON\"],\"limit\": %d,\"page\": %d,\"domains\": [%s]}"

    const val UPDATE_LIVE_CALL_VARIABLES =
        "{\"externalId\": \"%s\",\"version\": \"%s\"}"

    const val FULL_LIVE_CALL_VARIABLES =
        "{\n\"url\": \"%s\"}"

    /**
     * The limit is fixed at 20 and only the offset varies, so the second page uses offset 20. The
     * query is an empty string.
     */
    const val SPECIAL_FLASH_VARIABLES =
        "{\"query\": \"\",\"domains\": [%s],\"resourcesType\": [\"NEWSFLASH\"],\"filter\": \"ALL\",\"limit\": 20,\"offset\": %d}"

    const val SPECIAL_FLASH_SECTIONS_VARIABLES =
        "{\"query\": \"\",\"sections\": [\"%s\"],\"resourcesType\": [\"NEWSFLASH\"],\"filter\": \"ALL\",\"limit\": 20,\"offset\": %d}"

    const val PHOTOS_SEARCH_CALL_VARIABLES =
        "{\"query\": \"\",\"domains\": [\"%s\"],\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d,\"resourcesType\": [\"SLIDESHOWRESOURCE\"],\"withAdvertorial\": true}"

    const val SEARCH_RECIPE_CALL_VARIABLES =
        "{\"query\": \"%s\",\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d,\"resourcesType\": [\"RECIPE\"],\"withAdvertorial\": true}"

    const val NEWS_SEARCH_CALL_VARIABLES =
        "{\"query\": \"\",\"filter\": \"ALL\",\"limit\": 5,\"publishedAfter\": \"%s\"}"

    //SPORT MATCH DETAILS
    const val MATCH_DETAILS_CALL_VARIABLES =
        "{\n\"teamSportType\": \"%s\"\n, \"matchId\": \"%s\"\n}"
    const val TENNIS_MATCH_DETAILS_CALL_VARIABLES =
        "{\n\"matchId\": \"%s\"\n}"

    const val ARTICLE_CALL_ID_VARIABLES = "{\n\"id\": \"%s\"}"

    /**
     * The url placeholder has no quotes here, unlike its neighbours, so the caller must supply
     * them. The same holds for the ids array text in AUTHORS_MIGRATION_CALL_VARIABLES and
     * MA_UNE_CALL_VARIABLES.
     */
    const val ARTICLE_CALL_URL_VARIABLES = "{\n\"url\": %s}"

    const val CROSSLINK_CALL_VARIABLES = "{\n\"url\": \"%s\"}"

    const val AUTHORS_MIGRATION_CALL_VARIABLES = "{\n\"ids\": %s}"
}
