/*
 * Splits a step's body items into two complementary groups by type: paragraph, paywalled paragraph
 * and heading items versus all other items.
 */
package fr.fentefen.lefigarov3.data.model.graphql.recipe

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType

class Step(
	val title: String?,
	val items: List<BodyItem>?,
	val time: Int?,
) {
	/**
	 * Both filters return null instead of an empty list, so callers must check for null. A null
	 * items list also gives null.
	 */
	fun getNotParagraphItems(): MutableList<BodyItem>? {
		val result = mutableListOf<BodyItem>()
		items?.forEach {
			if (
				it.type !== BodyItemType.PARAGRAPH &&
				it.type !== BodyItemType.PARAGRAPH_WITH_PAYWALL &&
				it.type !== BodyItemType.HEADING
			) {
				result.add(it)
			}
		}
		return if (result.isEmpty()) null else result
	}

	fun getParagraphItems(): MutableList<BodyItem>? {
		val result = mutableListOf<BodyItem>()
		items?.forEach {
			if (
				it.type === BodyItemType.PARAGRAPH ||
				it.type === BodyItemType.PARAGRAPH_WITH_PAYWALL ||
				it.type === BodyItemType.HEADING
			) {
				result.add(it)
			}
		}
		return if (result.isEmpty()) null else result
	}
}
