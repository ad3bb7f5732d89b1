/*
 * Parses a recipes listing payload into RecipeThematic cards. getRecipeThematics walks the
 * elements in order, asks each for its card, and keeps those whose url differs from forbiddenUrl
 * until limit is reached. Elements lacking a url or name produce no card.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

import fr.fentefen.lefigarov3.data.model.graphql.RecipeThematic
import fr.fentefen.lefigarov3.data.model.graphql.helper.MainMediaResponse

class RecipeThematicsResponse(val data: RecipeThematicsDataResponse?) {

    inner class RecipeThematicsDataResponse(
        val recipes: RecipeThematicsRecipesResponse?
    )

    inner class RecipeThematicsRecipesResponse(
        val elements: List<RecipeThematicsElementResponse?>?
    )

    inner class RecipeThematicsElementResponse(
            val url: String?,
            val mainMedia: MainMediaResponse?,
            val recipeDifficulty: RecipeDifficultyResponse?,
            val prepTime: Int?,
            val cookTime: Int?,
            val restTime: Int?,
            val name: String?,
            val isPremium: Boolean?
    ) {
        fun getRecipeThematic(): RecipeThematic? {
            var recipeThematic: RecipeThematic? = null
            if (url != null && url.isNotEmpty() && name != null && name.isNotEmpty()) {
                // Missing durations count as zero, so prep 15, cook 30 and rest null give a time
                // of 45; a null isPremium counts as false.
                recipeThematic = RecipeThematic(
                        url = url,
                        image = mainMedia?.image?.url,
                        title = name,
                        time = (prepTime ?: 0) + (cookTime ?: 0) + (restTime ?: 0),
                        difficulty = recipeDifficulty?.label,
                        isPremium = isPremium == true
                )
            }
            return recipeThematic
        }
    }

    fun getRecipeThematics(forbiddenUrl: String?, limit: Int): List<RecipeThematic> {
        val recipeThematics = ArrayList<RecipeThematic>()
        data?.recipes?.elements?.let { elements ->
            for (element in elements) {
                val recipeThematic = element?.getRecipeThematic()
                // Skipped elements don't consume the limit; once it is reached the loop keeps
                // running but adds nothing, and a limit of zero or less gives an empty list.
                if (recipeThematic != null && recipeThematic.url != forbiddenUrl && recipeThematics.size < limit) {
                    recipeThematics.add(recipeThematic)
                }
            }
        }
        return recipeThematics
    }
}
