// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.extensions

import com.obverel.mobile.android.external.utils.appcheck.GdprRequestType

fun GdprRequestType.getAction(): String = name.lowercase()

fun GdprRequestType.getAdditionalParams(): Map<String, Any> = emptyMap()
