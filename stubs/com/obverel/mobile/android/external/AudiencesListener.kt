// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.external

import com.obverel.mobile.android.external.exception.OpeException

interface AudiencesListener {
    fun onError(exception: OpeException)
}
