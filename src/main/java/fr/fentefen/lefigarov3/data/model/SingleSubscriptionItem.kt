/*
 * Plan number with monthly and yearly availability flags; plan defaults to -1.
 */
package fr.fentefen.lefigarov3.data.model

data class SingleSubscriptionItem(
    val plan: Int = -1,
    val isMonthlyAvailable: Boolean = false,
    val isYearlyAvailable: Boolean = false
)
