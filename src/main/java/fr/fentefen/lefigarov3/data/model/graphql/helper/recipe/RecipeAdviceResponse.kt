/*
 * Builds the body items for a recipe advice block: a paragraph from the text when it is non-empty,
 * followed by whatever items the media response yields.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType
import fr.fentefen.lefigarov3.data.model.graphql.helper.BodyItemResponse

class RecipeAdviceResponse(
        val text: String?,
        val media: BodyItemResponse?
) {
    /**
     * Recomputed on each read; returns an empty list when both parts are missing.
     */
    val bodyItems: List<BodyItem> get() {
        val items = ArrayList<BodyItem>()
        if (text?.isNotEmpty() == true) {
            items.add(BodyItem(type = BodyItemType.PARAGRAPH, text = text))
        }
        val mediaItems = media?.getBodyItems()
        if (mediaItems?.isNotEmpty() == true) {
            items.addAll(mediaItems)
        }
        return items
    }
}
