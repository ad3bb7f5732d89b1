package fr.fentefen.lefigarov3.data.model.graphql

/**
 * A recipe of a recipe theme, as listed under a recipe (time in minutes).
 */
class RecipeThematic(
    val url: String,
    val image: String?,
    val title: String,
    val time: Int,
    val difficulty: String?,
    val isPremium: Boolean
)
