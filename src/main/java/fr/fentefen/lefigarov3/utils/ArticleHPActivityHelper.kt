/*
 * Opens the single-section category screen for one category by packing its id, labels, ranking
 * type and url into a new intent and starting it from the given context.
 */
package fr.fentefen.lefigarov3.utils

import android.content.Context
import android.content.Intent

import fr.fentefen.lefigarov3.ui.activities.SingleSectionCategoryActivity

object ArticleHPActivityHelper {
    fun openSingleSectionCategoryActivity(
        context: Context,
        categoryId: Long,
        label: String?,
        displayLabel: String?,
        typeRanking: String?,
        url: String?
    ) {
        val intent = Intent(context, SingleSectionCategoryActivity::class.java).apply {
            // These extra keys must match the names the receiving activity reads, and null strings
            // are stored as null extras.
            putExtra("category_id", categoryId)
            putExtra("label", label)
            putExtra("display_label", displayLabel)
            putExtra("type_ranking", typeRanking)
            putExtra("url", url)
        }

        context.startActivity(intent)
    }
}
