/*
 * A recipe's vote count and nested review rating, each declaring zero as its default.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

class RecipeRatingResponse(val review: RecipeReviewResponse?, val voteCount: Int = 0) {

    class RecipeReviewResponse(val rating: Float = 0f)
}
