package fr.fentefen.lefigarov3.data.model.helper

/**
 * Paywall colours as "#RRGGBB" strings.
 */
class DynamicPaywallColors(
    val activeText: String?,
    val background: String?,
    val ctaBackground: String?,
    val ctaLabel: String?,
    val loginText: String?
)
