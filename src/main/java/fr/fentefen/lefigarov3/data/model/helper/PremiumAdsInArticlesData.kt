/*
 * Wraps a nullable list of integers, so callers must handle null as well as an empty list.
 */
package fr.fentefen.lefigarov3.data.model.helper

data class PremiumAdsInArticlesData(
    val premiumAdsInArticles: List<Int>?,
)
