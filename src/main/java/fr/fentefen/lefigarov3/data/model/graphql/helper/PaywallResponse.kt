/*
 * Plain holder for paywall text and two counters, defaulting to empty text and zeros.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PaywallResponse(
    val text: String = "",
    val remainingToReadPercent: Int = 0,
    val charsBefore: Int = 0
)
