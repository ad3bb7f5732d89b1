/*
 * Holds a live match's id and sport. A match is valid only when its sport is one of the four
 * constants and its id is non-empty.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class LiveMeta (val matchId: String?, val sportId: String?) {

    companion object {
        const val FOOTBALL = "football"
        const val BASKET = "basket"
        const val RUGBY = "rugby"
        const val TENNIS = "tennis"

        val SPORTS = arrayListOf(TENNIS, FOOTBALL, BASKET, RUGBY)
    }

    fun isValid(): Boolean {
        return (SPORTS.contains(sportId) && !matchId.isNullOrEmpty())
    }

    fun isTennis(): Boolean {
        return TENNIS == sportId
    }
}
