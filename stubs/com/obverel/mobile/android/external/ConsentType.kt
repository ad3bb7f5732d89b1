// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.external

enum class ConsentType(val typeString: String) { TCF_2("tcf2") }
