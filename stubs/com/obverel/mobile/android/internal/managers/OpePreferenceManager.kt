// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Reads the TCF consent values that the app's consent tool writes in the default preferences
 * (none until the user has chosen), and keeps the login id.
 */
object OpePreferenceManager {
    private var tcf: SharedPreferences? = null
    private var own: SharedPreferences? = null

    fun init(context: Context) {
        tcf = PreferenceManager.getDefaultSharedPreferences(context)
        own = context.getSharedPreferences("ope_sdk", Context.MODE_PRIVATE)
    }

    val IABTCFPurposeConsents: String get() = tcf?.getString("IABTCF_PurposeConsents", "") ?: ""
    val IABTCFPurposeLegitimateInterests: String get() = tcf?.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
    val IABTCFVendorConsent: String get() = tcf?.getString("IABTCF_VendorConsents", "") ?: ""
    val IABTCFGDPRApplies: Int get() = tcf?.getInt("IABTCF_gdprApplies", 0) ?: 0

    fun getLoginId(): String? = own?.getString("ope_loginId", null)

    fun setLoginId(loginId: String?) { own?.edit()?.putString("ope_loginId", loginId)?.apply() }

    fun removeByKey(key: String) { own?.edit()?.remove(key)?.apply() }
}
