package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Wrapper around data object in [KeywordAssociatedResourceDataResponse] API response.
 *
 * @param keyword KeywordWSResponse
 *
 * Model provided by Gson.
 */
class KeywordAssociatedResourceDataResponse internal constructor(
        val keyword: KeywordWSResponse?
)
