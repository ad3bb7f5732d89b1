/*
 * Picks the first usable suggested resource from a GraphQL payload and skips any entry that points
 * at a given url.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource

class SuggestedResourceResponse(
    val data: SuggestedResourceResponseData?
){
    /**
     * Walks the suggestions in order. Entries without a url or headline come back null and are
     * skipped, as is one whose url equals filterUrl. Returns null when none remain.
     */
    fun getSuggestedResource(filterUrl: String): SuggestedResource? {
        if (data?.suggestedResources == null) return null
        data?.suggestedResources?.forEach {
            val suggestedResource = it.getSuggestedResource()
            if (suggestedResource != null && (suggestedResource.url != filterUrl)) return suggestedResource
        }
        return null
    }

    inner class SuggestedResourceInnerResponse(
        val mainMedia: MainMediaResponse?,
        val url: String?,
        val headline: String?,
        val isPremium: Boolean?
    ) {
        fun getSuggestedResource(): SuggestedResource? {
            return if (url?.isNotEmpty() == true && headline?.isNotEmpty() == true) {
                // A null isPremium counts as false.
                SuggestedResource(mainMedia?.media, headline, url, isPremium == true)
            } else null
        }
    }

    inner class SuggestedResourceResponseData(
        val suggestedResources: List<SuggestedResourceInnerResponse>?
    )
}
