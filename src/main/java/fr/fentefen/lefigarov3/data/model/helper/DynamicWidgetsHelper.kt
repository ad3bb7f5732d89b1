/*
 * Filters a widget list down to the items that have an embed code.
 */
package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.data.model.DynamicWidgetItem

class DynamicWidgetsHelper (
    val data: List<DynamicWidgetItem>?
) {

    fun getItems(): List<DynamicWidgetItem> {
        val items = ArrayList<DynamicWidgetItem>()

        // Items are changed in place: both dates are multiplied by 1000 and the download time is
        // set to now. The returned objects are the same ones held in data.
        data?.forEach { item ->
            if (item?.embed?.code != null) {
                item.startDate = item.startDate * 1000
                item.endDate = item.endDate * 1000
                item.lastDownloadTimestamp = System.currentTimeMillis()
                items.add(item)
            }
        }

        return items
    }

}
