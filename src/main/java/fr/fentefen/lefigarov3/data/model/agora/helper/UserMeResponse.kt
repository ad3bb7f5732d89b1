/*
 * Converts the account response into the app's User model, deriving a premium level, a stat role
 * and ad keywords from the offer slugs and roles.
 */
package fr.fentefen.lefigarov3.data.model.agora.helper

import fr.fentefen.lefigarov3.data.model.graphql.User
import fr.fentefen.lefigarov3.data.model.graphql.UserAdKeywords

class UserMeResponse(
        val user: UserResponse,
        val offers: List<OfferResponse>?,
        val roles: List<String>?
) {
    companion object {
        /**
         * Offer slugs not in this map add nothing to the level.
         */
        val PREMIUM_LEVEL = hashMapOf(
                "premium_plus" to 3,
                "premium" to 2,
                "semaine" to 2,
                "weekend" to 2,
                "club" to 2,
                "access" to 1,
                "leparticulier_numerique" to 1,
                "bourse" to 1
        )
    }

    private fun getPremiumLevel() : Int {
        var premiumLevel = 0

        offers?.forEach {
            if (PREMIUM_LEVEL[it.slug] != null && PREMIUM_LEVEL[it.slug]!! > premiumLevel) {
                premiumLevel = PREMIUM_LEVEL[it.slug]!!
            }
        }

        // Example: offers access and premium give 2; with no ranked slug, is_premium still gives
        // 2, otherwise the level stays 0.
        if (premiumLevel == 0 && user.is_premium) {
            premiumLevel = 2
        }

        return premiumLevel
    }

    private fun getStatRole() : String? {
        // Null when offers are missing or empty.
        return offers?.takeIf { it.isNotEmpty() }
            ?.joinToString("_") { it.slug }
    }

    /**
     * A missing legacy_id becomes 0, and the partner flag is set when any partner identifier
     * exists.
     */
    fun getUser(): User =
        User(
                user.id, user.legacy_id ?: 0, user.email,
                user.first_name, user.last_name, user.username, getPremiumLevel(), getStatRole(),
                UserAdKeywords(
                    roles?.takeIf { it.isNotEmpty() }?.joinToString(",") ?: "",
                    offers?.takeIf { it.isNotEmpty() }?.joinToString(",") { it.slug } ?: "",
                    user.is_premium,
                    !user.partner_identifiers.isNullOrEmpty()
                ),
                user.getMilibrisId()
        )
}
