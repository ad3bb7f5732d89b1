/*
 * Loads a privacy page into a WebView and links its opt button to Ope.enable or Ope.disable. After
 * each load, one script stores the button's value in jsOptButtonState, and another replaces its
 * click handler so it calls the OptOut interface first and then sends the page's own request. The
 * interface compares the stored value with "Opt-in" and then runs the result callback.
 * jsOptButtonState is lateinit, so its value must be read before any click arrives.
 */
package com.obverel.mobile.android.internal.utils.privacy

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obverel.mobile.android.Ope

internal class OpePrivacyWebManager {
    private var resultCallback:(() -> Unit)? = null
    private lateinit var jsOptButtonState: String

    /**
     * The page calls onClick through the WebView's JavaScript bridge. A case-insensitive match on
     * Opt-in enables Ope, and any other value disables it.
     */
    private val jsInterface = object {
        @JavascriptInterface
        fun onClick() {
            if (jsOptButtonState.lowercase() == OPT_IN_BUTTON_NAME.lowercase()) {
                Ope.enable()
            } else {
                Ope.disable()
            }
            resultCallback?.invoke()
        }
    }

    // Routes clicks on the page's opt button through the JS interface before the page's own request.
    private fun jsClickListener() = """javascript:
            var button = $OPT_OUT_BUTTON ?? $OPT_IN_BUTTON;
            button.onclick = function() {
                $JS_INTERFACE_NAME.onClick();
                if (button.value == '$OPT_OUT_BUTTON_NAME') {
                    doRequest('POST', '/acme/v2/tagger/delete', getFormData('requestDeletionForm'));
                } else {
                    doRequest('DELETE', '/acme/v2/tagger/optout');
                };
            };      """


    /**
     * Prefers the opt-out button when both exist. The script's last expression, button.value, is
     * what evaluateJavascript returns.
     */
    private fun jsGetOptButtonState() = """javascript:
            var button = $OPT_OUT_BUTTON ?? $OPT_IN_BUTTON;
            button.value;"""

    // The evaluated JS result arrives as a quoted JSON string; strip the quotes.
    fun setJsOptButtonState(text: String) {
        // For "\"Opt-in\"" (8 characters), substring(1, 7) leaves Opt-in.
        jsOptButtonState = text.substring(1, text.length - 1)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun showPrivacyPage(
        webView: WebView,
        url: String,
        resultCallback: (() -> Unit)? = null
    ) {
        this.resultCallback = resultCallback
        webView.settings.javaScriptEnabled = true

        // The interface is registered before loadUrl so the loaded page's scripts can reach it
        // under the OptOut name.
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                view?.apply {
                    // Both scripts run after every finished load. The button value is read first,
                    // and then the click handler is installed.
                    evaluateJavascript(
                       jsGetOptButtonState()
                    ) { optButtonState ->
                        setJsOptButtonState(optButtonState)
                    }
                    evaluateJavascript(
                        jsClickListener(),
                        null
                    )
                }
            }
        }
        webView.loadUrl(url)
    }

    companion object {
        private const val OPT_IN_BUTTON_NAME = "Opt-in"
        private const val OPT_OUT_BUTTON_NAME = "Opt-out"
        private const val JS_INTERFACE_NAME = "OptOut"

        /**
         * These are JavaScript expressions spliced into the scripts, not plain ids.
         */
        private const val OPT_IN_BUTTON = "document.getElementById('optIn')"
        private const val OPT_OUT_BUTTON = "document.getElementById('optOut')"
    }
}
