/*
 * Shows the privacy page as an OpePrivacyWebFragment dialog under a fixed tag, and sets the
 * optional callback before show so the fragment's web view setup can pass it on.
 */
package com.obverel.mobile.android.internal.utils.privacy

import androidx.fragment.app.FragmentManager

internal class OpePrivacyWebDialogProvider {

    fun showPrivacyPage(
        fragmentManager: FragmentManager,
        url: String,
        resultCallback: (() -> Unit)? = null
    ) {
        OpePrivacyWebFragment.newInstance(url).apply {
            this.resultCallback = resultCallback
        }.show(fragmentManager, PRIVACY_DIALOG_TAG)
    }

    companion object {
        const val PRIVACY_DIALOG_TAG = "PRIVACY_DIALOG_TAG"
    }
}
