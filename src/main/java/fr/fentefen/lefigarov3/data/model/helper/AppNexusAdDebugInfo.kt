/*
 * Records one AppNexus ad event for debugging under the shared AdInfo contract. shortInfo gives a
 * one-line label with method and short date, and toString gives a multi-line report.
 */
package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.CommonsBase
import java.util.Date

class AppNexusAdDebugInfo(
	private val time: Long,
	private val type: String,
	private val method: String,
	private val inventoryCode: String,
	private val creativeId: String?,
	private val auctionId: String?,
	private var failInfo: String?,
	private var keywords: String?,
	private var adSizes: String?,
	private var loadingTime: Long,
) : AdInfo {
	override fun shortInfo() = "AppNexus - $method - " + CommonsBase.SHORT_DATA_FORMAT.format(Date(time))

	/**
	 * Type, method and inventory code always appear. Creative id, auction id, keywords, ad sizes
	 * and fail info are added only when non-empty, and loading time only when it is positive.
	 */
	override fun toString(): String {
		var text = "AppNexus - " + CommonsBase.ARTICLE_WS_DATA_FORMAT.format(Date(time))
		text += "\nType: $type"
		text += "\nMethod: $method"
		text += "\nInventory code: $inventoryCode"
		if (!creativeId.isNullOrEmpty())
			text += "\nCreativeId: $creativeId"
		if (!auctionId.isNullOrEmpty())
			text += "\nAuctionId: $auctionId"
		if (!keywords.isNullOrEmpty())
			text += "\nKeywords: $keywords"
		if (!adSizes.isNullOrEmpty())
			text += "\nAdSizes: $adSizes"
		if (!failInfo.isNullOrEmpty())
			text += "\nFail info: $failInfo"
		if (loadingTime > 0L)
			text += "\nLoading time: $loadingTime"
		return text
	}
}
