/*
 * Maps the configured paywall variant number to the layout for the restricted-article view, and
 * falls back to DEFAULT when no entry's id matches.
 */
package fr.fentefen.lefigarov3.data.model

import fr.fentefen.articledetails.R
import fr.fentefen.lefigarov3.CommonsBase

enum class PaywallVersion(val id: Int, val layoutId: Int) {
    DEFAULT(0, R.layout.view_article_new_restricted),
    V1(1, R.layout.view_article_new_restricted_v1),
    V2(2, R.layout.view_article_new_restricted_v2);

    companion object {
        val layoutToUse: Int
            get() {
                var version = DEFAULT
                for (versionCandidate in values()) {
                    // Entries are checked in declaration order. For example, a variant of 2
                    // selects V2, while 5 keeps DEFAULT.
                    if (versionCandidate.id == CommonsBase.sConfiguration.getPaywallVariant()) {
                        version = versionCandidate
                        break
                    }
                }

                return version.layoutId
            }

    }
}
