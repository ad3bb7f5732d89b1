package fr.fentefen.lefigarov3.data.model

/**
 * Result of the last IP check (CheckIpWorker), kept in CommonsBase.sCheckIpData and saved as JSON in the prefs.
 * isPremium holds the access granted by the partner network; it lasts until expirationTimestamp.
 */
data class CheckIpData(
        val lastCheckTimestamp: Long = 0L,
        val expirationTimestamp: Long = 0L,
        val isPremium: Boolean = false,
        val partnerName: String? = null,
        val partnerLocation: String? = null,
        val kioskDeviceId: String? = null)
