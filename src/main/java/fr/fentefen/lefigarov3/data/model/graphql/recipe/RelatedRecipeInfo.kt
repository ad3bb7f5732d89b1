package fr.fentefen.lefigarov3.data.model.graphql.recipe

/**
 * A recipe theme (or allergen) of a recipe: slug to look its recipes up, and its title.
 */
class RelatedRecipeInfo(val slug: String, val title: String)
