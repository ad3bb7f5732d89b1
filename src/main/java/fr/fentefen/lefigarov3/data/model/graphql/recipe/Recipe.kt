/*
 * Holds one recipe's metadata, ingredient groups and steps. From them it derives a plain-text
 * ingredient list and an optional summary of total time and difficulty.
 */
package fr.fentefen.lefigarov3.data.model.graphql.recipe

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem

class Recipe(
	val category: String?,
	val difficulty: String?,
	val servings: String?,
	val prepTime: Int,
	val cookTime: Int,
	val restTime: Int,
	val advice: List<BodyItem>?,
	val ingredients: List<Ingredient>?,
	val instruction: List<Step>?,
	val relatedRecipes: List<RelatedRecipeInfo>?,
	val allergens: List<RelatedRecipeInfo>?,
	val chef: String?,
	val chefId: String?,
	val chefImage: String?,
	val rating: Int,
	val voteCount: Int,
) {
	/**
	 * Sum of the three durations, e.g. prep 900 + cook 1800 + rest 0 gives 2700 (seconds).
	 */
	val totalTime: Int
		get() = prepTime + cookTime + restTime

	/**
	 * Writes the title, then servings if present. Each ingredient group then adds a blank line,
	 * its title with a colon when present, and one line per entry. Null ingredients leave only the
	 * header lines.
	 */
	fun getIngredientsList(title: String): String {
		val sb = StringBuilder()
		sb.appendLine(title)
		if (!servings.isNullOrEmpty()) {
			sb.appendLine(servings)
		}
		ingredients?.forEach { ingredient ->
			sb.appendLine()
			if (!ingredient.title.isNullOrEmpty()) {
				sb.appendLine(ingredient.title + ":")
			}
			ingredient.ingredients.forEach {
				sb.appendLine(it)
			}
		}
		return sb.toString()
	}

	val recipeBaseInfo: RecipeBaseInfo? get() {
		// Returns null only when difficulty is null or empty and the summed time is zero or less.
		// For example, a null difficulty with times 0, 600 and 0 still gives a summary with 600.
		return if (!difficulty.isNullOrEmpty() || totalTime > 0) RecipeBaseInfo(totalTime, difficulty) else null
	}
}
