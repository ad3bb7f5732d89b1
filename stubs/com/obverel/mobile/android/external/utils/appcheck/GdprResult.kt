// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.external.utils.appcheck

import com.obverel.mobile.android.external.exception.OpeException

sealed class GdprResult {
    object Success : GdprResult()
    class Error(val exception: OpeException) : GdprResult()
}
