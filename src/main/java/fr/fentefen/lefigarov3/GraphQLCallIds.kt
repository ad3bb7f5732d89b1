/*
 * Holds fixed identifier strings for GraphQL operations, each built from a shared prefix, an
 * operation name, the word persistent and a long hex suffix, joined by underscores. The object has
 * no state or methods, so callers read a constant by name and no call order matters. Because every
 * entry is a const val, its value is inlined into each use site at compile time, and changing one
 * means rebuilding every module that reads it.
 */
package fr.fentefen.lefigarov3

object GraphQLCallIds {

    /**
     * The segment between the prefix and persistent, here section, is the operation name. The
     * suffix has to be kept character for character, since any change produces a different
     * identifier.
     */
    const val SECTION_CALL_ID =
        "FigaroCoreMobile_section_persistent_a9c3f51e8949d76460671ff2fa540dce87b1ed5f7e3f85a48f4d791f4c48a071"

    const val TOPIC_CALL_ID =
        "FigaroCoreMobile_topic_persistent_aed102c5d61e3863a11a45e3c0f8af50cf88ce666989dc1608eaa3a18f5728c8"

    /**
     * Differs from TOPIC_CALL_ID by the plural operation name topics and by its suffix, so the two
     * strings are distinct and cannot stand in for each other.
     */
    const val TOPICS_CALL_ID =
        "FigaroCoreMobile_topics_persistent_772bfc7b51364922f52764f354a7c9ecd428e441e4f3b16022984a7e8ae2dc56"

    /**
     * Despite the constant name, the operation it names is sectionsWithResourcesContent.
     */
    const val MA_UNE_CALL_ID =
        "FigaroCoreMobile_sectionsWithResourcesContent_persistent_629c13215f7f2428fbf5d4e87c784c09c1fa13473930d79c6cf258944c76d9c3"

    const val TAG_CALL_ID =
        "FigaroCoreMobile_tagResources_persistent_55264e3cf09f1cf8e16f5c326e456921b788f50f1a9ff2e2d4a9ab244dde21a4"

    const val SEARCH_CALL_ID =
        "FigaroCoreMobile_search_persistent_83cf179bd66389ffc0869558fbc7b03c7d6c49b854aef91b51408d30ded94175"

    const val SEARCH_AUTHOR_CALL_ID =
        "FigaroCoreMobile_journalistResources_persistent_5e0559782e16b303dbb93970071add5fdf06f6b4f1678f6cdb46b95d051fb00a"

    /**
     * This entry and the next name separate operations, resourceById and resourceByUrl, each with
     * its own suffix.
     */
    const val ARTICLE_CALL_ID_ID =
        "FigaroCoreMobile_resourceById_persistent_9a8efe625386f399578baa143e5d94a7df1deb12fdbf62d2f10313178192d2cd"

    const val ARTICLE_CALL_URL_ID =
        "FigaroCoreMobile_resourceByUrl_persistent_34e68a3419a876e36729503e2107dfa556e1a105892e27010130a30018ccbe60"

    /**
     * getLivePosts here and liveWithPosts in the next entry are distinct operations, so one cannot
     * replace the other.
     */
    const val UPDATE_LIVE_CALL_ID =
        "FigaroCoreMobile_getLivePosts_persistent_a773129f804f54abfe226b0aa6e18afa79992325e372a99b32f232bc32ff1f3c"

    const val FULL_LIVE_CALL_ID =
        "FigaroCoreMobile_liveWithPosts_persistent_9cc86988d1015a7d47ba36f8b589cbeb643038cf0d28e5faf731d2daf171c667"

    const val AUTHORS_MIGRATION_CALL_ID =
        "FigaroCoreMobile_journalistsInfosFromEidosIds_persistent_2daf693914f65acfd150678557afcd9bbc306f55c46ba84e5df3ef3c388259d7"

    /**
     * Although the constant ends in _URL, its value is an operation identifier like the others,
     * naming storyWithSlides.
     */
    const val GAZETTE_CALL_URL =
        "FigaroCoreMobile_storyWithSlides_persistent_8332168074dbb3be8d49c382b80ecf06ad3e8c4f1f33ada562d1b0737d697c66"

    const val RESOURCE_INFO_CALL_ID =
        "FigaroCoreMobile_resourceInfo_persistent_c7a9c549f6890250bcd0767617ff29eb0c76cc7c730111f0175c0c92eee8aaed"

    const val SUGGESTED_RESOURCES_CALL_ID =
        "FigaroCoreMobile_suggestedResources_persistent_048a16d1605a9eb25d68d5331b0a1a0de2e4c56ca8d81780fc319a94ad92a67b"

    const val COMMENTS_CALL_ID =
        "FigaroCoreMobile_commentsWithCommentCount_persistent_7c4d9abf59e5a59582b0b561b5f1ed2b8f0a7f1b0309957fa0be824f4e8e8b7f"

    const val COMMENTS_REPLIES_CALL_ID =
        "FigaroCoreMobile_commentReplies_persistent_bd69aac7af995f8fb32384c8c8f1b9450b65a4d3f7c1066d2273116c8d85236d"

    const val MOST_POPULAR_CALL_ID =
        "FigaroCoreMobile_mostPopular_persistent_e393f23b94d55305fe7ad631eadfded578e834c00ec8c49ad5918ee5ad81a040"

    const val SEARCH_KEYWORDS =
        "FigaroCoreMobile_searchKeywords_persistent_5eeb3abbea6da04582c51bc443ae869f31a213659ff435b69949b715e23f9f96"

    const val KEYWORD_ASSOCIATED_RESOURCES =
        "FigaroCoreMobile_keywordAssociatedResources_persistent_a345e00bbabe6339f388d9d906db5188a79f4652ff4ef9e05788a74ba6b9a491"

    const val RESOURCE_RELATED_KEYWORDS =
        "FigaroCoreMobile_resourceRelatedKeywords_persistent_abb936d18ea58b0e4b4629ca1e5d40e33720e84315020cf36483a279e73e217f"

    const val MOST_POPULAR_KEYWORDS =
        "FigaroCoreMobile_mostPopularKeywords_persistent_c659e55deab446640a68967e25d94c8b0e381b0405300bf7552c1201d23bf821"

    const val RECIPES_CALL_ID =
        "FigaroCoreMobile_recipes_persistent_1fcda18c78789358c997f392c93a8bc67f9f15ff10bbc9cc435a128a05e47a52"

    const val CHEF_RECIPES_CALL_ID =
        "FigaroCoreMobile_chefRecipes_persistent_732018b86e811baf26218b8c85a24904d53f34141fb05b33e7af6b9daec68389"

    const val PRODUCT_BY_EAN_CALL_ID =
        "FigaroCoreMobile_productByEan_persistent_5aab8df0a669ed865d8af2fdf37a2ae7a7415cf60e43902c7f81dc2c70950ddf"

    const val PRODUCT_BY_URLS_CALL_ID =
        "FigaroCoreMobile_productByUrls_persistent_acc36a82e588628ff372de5c8cc8c31f098b4a442c6172e31ba8d77d12c3f41f"

    /**
     * The two marketing entries name marketingAdvantageSequences and marketingMyAdvantages, and
     * neither constant name repeats its operation name.
     */
    const val MARKETING_STORY_CALL_ID =
        "FigaroCoreMobile_marketingAdvantageSequences_persistent_625112138918828160bb3c583592f99a28bee0705f35ec76e7d6a8a4704d2d5f"

    const val MARKETING_ARTICLE_CALL_ID =
        "FigaroCoreMobile_marketingMyAdvantages_persistent_dc304a89f05ed12fcab7b12ac8f2e319b0f0e6ad0eaf8f01fce33a2a27dce4b7"

    const val VIDEO_FENBELIX_CALL_ID =
        "FigaroCoreMobile_videoFigaroAssets_persistent_1a65935f94d8bb8968d84332ecec012542855262532dcc3436f73ec639669368"

    /**
     * The six podcast entries from here on name podcastEpisodesByShowSlug, podcastEpisodeBySlug,
     * podcastEpisodes, podcastEpisodeAssets, podcastShowBySlug and podcastShows, in that order.
     * The constant names do not follow the operation names word for word.
     */
    const val PODCAST_EPISODES =
        "FigaroCoreMobile_podcastEpisodesByShowSlug_persistent_0ea18ecf2cdabee828f8ae71b90c320015e102d45bc431edb826d228456c4132"

    const val PODCAST_EPISODE_SINGLE =
        "FigaroCoreMobile_podcastEpisodeBySlug_persistent_45decc8df9ff6c7e3c834132afd27c9cab6fdc291f4dcecb0a2d9c51bebacd54"

    const val PODCAST_NEWEST_EPISODES =
        "FigaroCoreMobile_podcastEpisodes_persistent_48874968d7b77febefbdb0bf4370a6d0fc8d24e44f1736e1c55f521f1d3bb7c7"

    const val PODCAST_EPISODE_ASSETS =
        "FigaroCoreMobile_podcastEpisodeAssets_persistent_994f6030077be771154b36a6b4c303ea8c2a58ccbee128ad1bb5f344e05c85a3"

    const val PODCAST_SINGLE_SHOW =
        "FigaroCoreMobile_podcastShowBySlug_persistent_e35a61aef10a6c5e542d543bafebae27da4f675a86dbb588c5db2ac46e076d1e"

    const val ALL_PODCASTS_SHOWS =
        "FigaroCoreMobile_podcastShows_persistent_7efd683d95117e6572df5c9c920c34576fa95703b984ad98925feecf8524f17d"

    const val NEWSLETTERS_CALL_ID =
        "FigaroCoreMobile_allNewsletters_persistent_70dced5a7623b68cd4711c7849b94b0c4ed806d6a3ff14f2fb64292c38f324ce"

    const val CROSSLINK_CALL_ID =
        "FigaroCoreMobile_crosslinking_persistent_995b98b137dffb870df1a54633a047b669cfdf2edc879ae5777a24dda4b17777"

    const val FLASH_CALL_ID =
        "FigaroCoreMobile_newsFlashes_persistent_32c087a1eb7b253ac27bb05d000139849c8b8df68087a3c68ce5fb152333eeeb"

    //Match Sport Details
    const val MATCH_DETAILS =
        "FigaroCoreMobile_Sport_teamSportMatchLight_persistent_f409cb31cbf1cca1b887a41899e0ecfb0f1dfcbfe76a9471dfefaabd05857863"
    /**
     * This entry and MATCH_DETAILS carry an extra Sport segment after the prefix. As a result the
     * operation name, tennisMatch here, is the third underscore-separated part rather than the
     * second.
     */
    const val TENNIS_MATCH_DETAILS =
        "FigaroCoreMobile_Sport_tennisMatch_persistent_8b49f65682a2573bae697851e4126f0f9497798da53b62570e8a18fb37a433c0"

    /**
     * The final entry names weatherReport. Like every other entry, it is a plain compile-time
     * String with no formatting placeholders.
     */
    const val WEATHER_CALL_ID =
        "FigaroCoreMobile_weatherReport_persistent_17d6086cb37fd7c0436edde8ef5be8f3bccbc8ec4a8cd8ce242e75f3a222affc"
}
