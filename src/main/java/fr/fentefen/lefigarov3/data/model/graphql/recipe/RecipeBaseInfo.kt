package fr.fentefen.lefigarov3.data.model.graphql.recipe

/**
 * What a list shows of a recipe: its total time in minutes and its difficulty.
 */
class RecipeBaseInfo(val totalTime: Int, val difficulty: String?)
