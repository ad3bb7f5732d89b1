/*
 * Converts a step response into a Step whose item list starts with a paragraph for the text and
 * continues with the media's body items; title and performTime pass through unchanged.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType
import fr.fentefen.lefigarov3.data.model.graphql.helper.BodyItemResponse
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Step

class RecipeStepResponse(
        val title: String?,
        val text: String?,
        val media: BodyItemResponse?,
        val performTime: Int?
) {
    val step: Step get() {
        // Stays null rather than empty when there is neither text nor any media item, so Step
        // receives null in that case.
        var items: MutableList<BodyItem>? = null
        if (text != null && text.isNotEmpty()) {
            items = mutableListOf(BodyItem(type = BodyItemType.PARAGRAPH, text = text))
        }
        val mediaItems = media?.getBodyItems()
        if (mediaItems?.isNotEmpty() == true) {
            if (items == null) {
                items = ArrayList()
            }
            items.addAll(mediaItems)
        }
        return Step(title, items, performTime)
    }
}
