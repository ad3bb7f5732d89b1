/*
 * Converts a saved category between a database row and an object. contentValues builds the row to
 * write, and newInstance rebuilds an object from a cursor row.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import android.content.ContentValues
import android.database.Cursor
import fr.fentefen.lefigarov3.utils.UtilsLowerBase

class SavedCategory(val id: String, val type: String, var image: String?) {

    /**
     * Neither this nor articles is written by contentValues, so both keep their defaults after
     * newInstance.
     */
    var isSelected = false

    var articles: List<String> = ArrayList()

    val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put("_id", id)
            values.put("type", type)
            values.put("image", image)
            return values
        }

    companion object {

        fun newInstance(cursor: Cursor): SavedCategory? {
            val hashtable = UtilsLowerBase.getHashtable(cursor)
            val id = hashtable["_id"]
            val type = hashtable["type"]
            val image = hashtable["image"]

            // A missing or empty _id or type yields null. The image may be absent.
            return if (id != null && id.isNotEmpty() && type != null && type.isNotEmpty())
                SavedCategory(id, type, image)
            else null
        }
    }
}
