/*
 * Forwards page hits to the Elnovel SDK. initialize registers the app name when a context is
 * given, and log sends either the bundle's URL or the action name. Exceptions from either method
 * go to UtilsBase.handleException.
 */
package fr.fentefen.lefigarov3.data.stats

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.utils.UtilsBase

import net.elnovel.sdk.Elnovel

object WysiStats {

    /**
     * Performs the initialization of Elnovel.
     */
    fun initialize(context: Context?) {
        try {
            if (context != null) {
                Elnovel.init(context, CommonsBase.ELNOVEL_APP_NAME)
            }
        } catch (e: Exception) {
            UtilsBase.handleException(e)
        }
    }

    /**
     * Send a elnovel event.
     */
    fun log(actionName: String, bundle: Bundle?) {
        try {
            var newPageUrl: String? = actionName
            // A non-empty "url" replaces the action name: log("home", {"url": "/a"}) sends "/a".
            // An empty action name with no url sends nothing.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("url"))) {
                newPageUrl = bundle.getString("url")
            }

            if (!newPageUrl.isNullOrEmpty()) {
                Elnovel.send(newPageUrl)
            }
        } catch (e: Exception) {
            UtilsBase.handleException(e)
        }
    }

}
