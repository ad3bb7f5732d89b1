package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

/**
 * As a data class, equality and hashing compare ean and title.
 */
data class RecipeProductBlockResponse(
        val ean: String?,
        val title: String?
)
