package fr.fentefen.lefigarov3.data.model

/**
 * An ad campaign to preview in the app: the ad keywords it sets, the texts of the test screen, an article to show
 * it in and whether an interstitial can be asked for.
 */
class AdTestCampaign(
    val header: String?,
    val info: String?,
    val customKeywords: Map<String, String>?,
    val exampleArticleUrl: String?,
    val showInterstitialButton: Boolean = false
)
