/*
 * Records one GAM ad event for debugging. It gives a one-line label and a multi-line report built
 * from its time, method, ad unit and optional details.
 */
package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.CommonsBase
import java.util.Date

class AdDebugInfo(
	private val time: Long,
	private val method: String,
	private val adUnit: String,
	private val responseInfo: String?,
	private var failInfo: String?,
	private var keywords: String?,
	private var adSizes: String?,
	private var contentUrl: String?,
	private var loadingTime: Long,
) : AdInfo {
	/**
	 * Formats the millisecond timestamp with the short date format, after the GAM prefix and
	 * method.
	 */
	override fun shortInfo() = "GAM - $method - " + CommonsBase.SHORT_DATA_FORMAT.format(Date(time))

	/**
	 * Method and ad unit are always listed. Each optional text field is appended on its own line
	 * only when it is non-null and non-empty, and loading time only when it is above zero.
	 */
	override fun toString(): String {
		var text = "GAM - " + CommonsBase.ARTICLE_WS_DATA_FORMAT.format(Date(time))
		text += "\nMethod: $method"
		text += "\nAdUnit: $adUnit"
		if (!responseInfo.isNullOrEmpty())
			text += "\nResponse info: $responseInfo"
		if (!keywords.isNullOrEmpty())
			text += "\nKeywords: $keywords"
		if (!adSizes.isNullOrEmpty())
			text += "\nAdSizes: $adSizes"
		if (!failInfo.isNullOrEmpty())
			text += "\nFail info: $failInfo"
		if (!contentUrl.isNullOrEmpty())
			text += "\nContent url: $contentUrl"
		if (loadingTime > 0L)
			text += "\nLoading time: $loadingTime"
		return text
	}
}
