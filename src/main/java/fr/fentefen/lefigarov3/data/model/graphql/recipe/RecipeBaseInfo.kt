package fr.fentefen.lefigarov3.data.model.graphql.recipe

/**
 * What a list shows of a recipe: its time in seconds (the recipe's total time) and its difficulty.
 */
class RecipeBaseInfo(val preparationTime: Int, val difficultyName: String?)
