/*
 * Collects a titled ingredient group: each detail's formatted line is gathered in order, and an
 * Ingredient is built only when at least one line results.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

import fr.fentefen.lefigarov3.data.model.graphql.recipe.Ingredient

class RecipeIngredientListResponse(
        val title: String?,
        val recipeIngredientListDetails: List<RecipeIngredientListDetailResponse?>?
) {
    val ingredient: Ingredient? get() {
        var ingredient: Ingredient? = null
        if (recipeIngredientListDetails?.isNotEmpty() == true) {
            val ingredients = ArrayList<String>()
            for (detail in recipeIngredientListDetails) {
                detail?.getIngredient()?.let { ingredients.add(it) }
            }
            // A group whose details all format to null yields null, even when it has a title.
            if (ingredients.isNotEmpty()) {
                ingredient = Ingredient(title, ingredients)
            }
        }
        return ingredient
    }
}
