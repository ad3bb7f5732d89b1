package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.KeywordPersonalDetails

/**
 * Wrapper around keywordAssociatedResource request [KeywordWSResponse] API response.
 *
 * @param id String?
 * @param url String?
 * @param keywordCategory String?
 * @param standfirst String?
 * @param name String?
 * @param mainMedia [MainMediaResponse]?
 * @param body [BodyResponse]?
 * @param relatedKeywords List<[KeywordResponse]?>?
 * @param personDetails [KeywordPersonalDetails]?
 * @param associatedResourcesContent [KeywordAssociatedResourceContentResponse]
 *
 * Model provided by Gson.
 */
class KeywordWSResponse internal constructor(
    val id: String?,
    val url: String?,
    val keywordCategory : String?,
    val standfirst : String?,
    val name : String?,
    val mainMedia: MainMediaResponse?,
    val body: BodyResponse?,
    val relatedKeywords : List<KeywordResponse?>?,
    val personDetails : KeywordPersonalDetails?,
    val associatedResourcesContent : KeywordAssociatedResourceContentResponse?
)
