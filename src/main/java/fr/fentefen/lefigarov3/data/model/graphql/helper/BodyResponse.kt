/*
 * Flattens the "structured" body parts into one BodyItem list, appending each part's items in
 * order. UNDEFINED parts vanish and null parts give an empty list.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import com.google.gson.annotations.SerializedName
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem

class BodyResponse(
    @field:SerializedName("structured")
    val parts: List<BodyItemResponse>?
) {
    val bodyParts: ArrayList<BodyItem>
        get() {
            val bodyParts: ArrayList<BodyItem> = arrayListOf()
            if (parts != null) {
                for (jsonPart in parts) {
                    bodyParts.addAll(jsonPart.getBodyItems())
                }
            }
            return bodyParts
        }
}
