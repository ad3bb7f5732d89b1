/*
 * A recipe's difficulty, carried only as its optional label text.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

class RecipeDifficultyResponse(val label: String?)
