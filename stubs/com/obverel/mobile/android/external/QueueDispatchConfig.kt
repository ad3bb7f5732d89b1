// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.external

class QueueDispatchConfig(val interval: Long, val resetAfter: Long)
