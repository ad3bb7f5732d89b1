/*
 * Carries the account fields and partner identifiers, from which the milibris id is the external
 * id of the first entry with that source and a non-empty id.
 */
package fr.fentefen.lefigarov3.data.model.agora.helper

class UserResponse(
        val id: String, val legacy_id: Int?, val email: String, val username: String,
        val first_name: String?, val last_name: String?, val is_premium: Boolean = false,
        val partner_identifiers: List<PartnerIdentifier>?
) {
    companion object {
        private const val MILIBRIS_SOURCE = "milibris"
    }

    inner class PartnerIdentifier(
            val source: String?,
            val external_id: String?
    )

    /**
     * Null when the list is missing or has no such entry.
     */
    fun getMilibrisId() : String? =
            partner_identifiers
                    ?.firstOrNull { it.source == MILIBRIS_SOURCE && !it.external_id.isNullOrEmpty() }
                    ?.external_id
}
