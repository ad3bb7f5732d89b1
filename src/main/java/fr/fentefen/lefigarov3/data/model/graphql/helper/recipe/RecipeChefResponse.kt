/*
 * Derives display values for a recipe chef: image takes the url of the first media body item, and
 * name joins the first and last names with a space.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

import fr.fentefen.lefigarov3.data.model.graphql.helper.BodyItemResponse

class RecipeChefResponse(
        val slug: String?,
        val firstname: String?,
        val lastname: String?,
        val media: BodyItemResponse?
) {
    val image: String? get() {
        var result: String? = null
        val items = media?.getBodyItems()
        if (items?.isNotEmpty() == true) {
            result = items[0].image?.url
        }
        return result
    }

    /**
     * Example: first "A" and last "" gives "A"; first null and last "B" gives "B"; both present
     * gives "A B".
     */
    val name: String? get() {
        var result = firstname
        if (lastname?.isNotEmpty() == true) {
            if (result?.isNotEmpty() == true) {
                result = "$firstname $lastname"
            } else {
                result = lastname
            }
        }
        return result
    }
}
