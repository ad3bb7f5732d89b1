/*
 * Pairs a required status with an optional support deeplink, and gets data-class value equality.
 */
package fr.fentefen.lefigarov3.data.model.helper

data class WebviewSubscriptionSend(
    val status: String,
    val subscriptionSupportDeeplink: String?
)
