/*
 * Builds one ingredient line by joining quantity, unit and alias with single spaces, skipping null
 * or empty parts.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

class RecipeIngredientListDetailResponse(
        val quantity: String?,
        val unit: String?,
        val alias: String?
) {
    fun getIngredient(): String? {
        var result = quantity
        // A unit equal to "none" is left out: quantity "2", unit "none" and alias "eggs" give "2
        // eggs".
        if (!unit.isNullOrEmpty() && "none" != unit) {
            if (result != null && !result.isEmpty()) {
                result = result + " " + unit
            } else {
                result = unit
            }
        }
        if (!alias.isNullOrEmpty()) {
            if (result != null && !result.isEmpty()) {
                result = result + " " + alias
            } else {
                result = alias
            }
        }
        return result
    }
}
