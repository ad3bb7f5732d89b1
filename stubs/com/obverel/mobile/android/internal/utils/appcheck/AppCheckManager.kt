// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.utils.appcheck

import com.obverel.mobile.android.external.utils.appcheck.GdprRequestType
import com.obverel.mobile.android.external.utils.appcheck.GdprResult

internal interface AppCheckManager {
    fun gdprRequestFirebaseFunc(type: GdprRequestType): Pair<String, Map<String, Any>>

    fun gdprRequestHandleResponse(data: Any?): GdprResult
}
