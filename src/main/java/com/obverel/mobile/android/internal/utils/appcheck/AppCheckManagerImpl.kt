/*
 * Builds the function name and parameters for a GDPR request and maps the reply to a GdprResult.
 * The parameters combine the type's additional params with its action, the client id and the
 * current user id. The reply handler treats only an Exception as failure.
 */
package com.obverel.mobile.android.internal.utils.appcheck

import com.obverel.mobile.android.Ope
import com.obverel.mobile.android.external.exception.OpeException
import com.obverel.mobile.android.external.utils.appcheck.GdprRequestType
import com.obverel.mobile.android.external.utils.appcheck.GdprResult
import com.obverel.mobile.android.internal.extensions.getAction
import com.obverel.mobile.android.internal.extensions.getAdditionalParams
import com.obverel.mobile.android.internal.utils.userid.UserIdProvider

internal class AppCheckManagerImpl(private val userIdProvider: UserIdProvider) : AppCheckManager {

    private val GDPR_REQUEST_FIREBASE_FUNC_NAME = "gdprAction"

    override fun gdprRequestFirebaseFunc(type: GdprRequestType): Pair<String, Map<String, Any>> {
        val action = type.getAction()
        val additionalParams = type.getAdditionalParams()

        // Base parameters take precedence over additional ones with the same key
        val params = additionalParams.toMutableMap() + mapOf(
            "action" to action,
            "identifier" to Ope.getClientId(),
            "userID" to userIdProvider.userId.orEmpty()
        )

        return Pair(GDPR_REQUEST_FIREBASE_FUNC_NAME, params)
    }

    override fun gdprRequestHandleResponse(data: Any?): GdprResult {
        // Any other reply, including null, counts as success.
        return if (data is Exception) {
            GdprResult.Error(OpeException(throwable = data))
        } else {
            GdprResult.Success
        }
    }
}
