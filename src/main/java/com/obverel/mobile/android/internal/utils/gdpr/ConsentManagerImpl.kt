/*
 * Decides whether the SDK may proceed by reading TCF consent strings from OpePreferenceManager.
 * When a remote config exists, TCF_2 with GDPR not applying grants consent at once, and a missing
 * vendor 92 bit denies it. Each listed purpose then needs consent or legitimate interest, and
 * purpose 1 needs explicit consent.
 */
package com.obverel.mobile.android.internal.utils.gdpr

import com.obverel.mobile.android.external.ConsentType
import com.obverel.mobile.android.internal.managers.OpePreferenceManager
import com.obverel.mobile.android.internal.utils.remoteconfig.RemoteConfigProvider

internal class ConsentManagerImpl(
    private val remoteConfigProvider: RemoteConfigProvider,
) : ConsentManager {

    // Ids are 1-based positions in the consent string; "1" means granted.
    private fun hasConsentForId(consents: String, id: Int): Boolean =
        consents.getOrNull(id - 1)?.toString() == "1"

    private fun isPurposeAllowed(purpose: Int): Boolean =
        hasConsentForId(
            OpePreferenceManager.IABTCFPurposeConsents,
            purpose
        ) || hasConsentForId(
            OpePreferenceManager.IABTCFPurposeLegitimateInterests,
            purpose
        )

    override fun hasConsent(): Boolean {
        // Without a remote config both of these checks are skipped, and only the purpose checks
        // decide.
        remoteConfigProvider.getRemoteConfig()?.let {
            if (it.consentType == ConsentType.TCF_2.typeString &&
                    OpePreferenceManager.IABTCFGDPRApplies == 0) {
                return true
            }
            if (!hasConsentForId(
                    OpePreferenceManager.IABTCFVendorConsent,
                    92
                )
            ) return false
        }

        listOf(
            9,
            8,
            7,
            5,
            3,
        ).forEach { if (!isPurposeAllowed(it)) return false }

        // Purpose 1 accepts explicit consent only, not legitimate interest as the loop does.
        return hasConsentForId(OpePreferenceManager.IABTCFPurposeConsents, 1)
    }
}
