/*
 * Maps recipe summary data to a RelatedRecipeInfo, returning null unless both slug and name are
 * non-empty; type plays no part in this conversion.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

import fr.fentefen.lefigarov3.data.model.graphql.recipe.RelatedRecipeInfo

class RecipeGeneralDataResponse(
        val slug: String?,
        val type : String?,
        val name : String?
) {
    val relatedRecipeInfo: RelatedRecipeInfo? get() {
        var result: RelatedRecipeInfo? = null
        if (slug != null && slug.isNotEmpty() && name != null && name.isNotEmpty()) {
            result = RelatedRecipeInfo(slug, name)
        }
        return result
    }
}
