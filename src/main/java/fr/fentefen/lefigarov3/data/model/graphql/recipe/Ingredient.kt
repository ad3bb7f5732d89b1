package fr.fentefen.lefigarov3.data.model.graphql.recipe

/**
 * One group of ingredients of a recipe, under an optional title.
 */
class Ingredient(val title: String?, val ingredients: List<String>)
