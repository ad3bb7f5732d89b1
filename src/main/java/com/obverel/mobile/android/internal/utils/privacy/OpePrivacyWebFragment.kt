/*
 * Hosts the privacy web page in a dialog. newInstance stores the URL in the arguments,
 * onViewCreated finds the web view in the inflated layout, and setupWebView hands the URL and
 * callback to a new OpePrivacyWebManager. resultCallback must be set before the view is created,
 * because setupWebView reads it only once.
 */
package com.obverel.mobile.android.internal.utils.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.obverel.mobile.android.R

internal class OpePrivacyWebFragment : DialogFragment() {
    private lateinit var webView: WebView
    var resultCallback: (() -> Unit)? = null

    private fun setupWebView() {
        // A missing argument falls back to an empty URL instead of failing.
        val url = arguments?.getString(KEY_WEB_VIEW_FRAGMENT) ?: ""
        OpePrivacyWebManager().apply {
            showPrivacyPage(
                webView = webView,
                url = url,
                resultCallback = resultCallback
            )
        }
    }

    override fun getTheme() = R.style.ope_sdk_DialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.ope_sdk_privacy_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.run {
            findViewById(R.id.ospWebView)
        }
        // webView is lateinit, so setupWebView must run only after this assignment.
        setupWebView()
    }

    internal companion object {
        private const val KEY_WEB_VIEW_FRAGMENT = "KEY_WEB_VIEW_FRAGMENT"

        @JvmStatic
        fun newInstance(
            url: String
        ): OpePrivacyWebFragment = OpePrivacyWebFragment().apply {
            val bundle =
                Bundle().apply {
                    putString(KEY_WEB_VIEW_FRAGMENT, url)
                }
            // Keeping the URL in arguments lets a recreated fragment still read it in
            // setupWebView.
            arguments = bundle
        }
    }
}
