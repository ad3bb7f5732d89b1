package fr.fentefen.lefigarov3.data.model.helper

/**
 * The paywall variant set by the configuration: its layout id and wording label for the stats, the texts that
 * replace the layout's own, and its colours by day and by night.
 */
class DynamicPaywall(
    val paywallLayoutId: Int = 0,
    val paywallLayoutLabel: String?,
    val labels: Labels?,
    val lightColors: DynamicPaywallColors?,
    val nightColors: DynamicPaywallColors?
) {
    class Labels(val paywallTitle: String?, val paywallSubtitle: String?, val paywallSubCta: String?, val paywallLoginCta: String?)
}
