// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.utils.userid

typealias Callback = (String?, Throwable?) -> Unit

interface UserIdProvider {
    val callbacks: MutableSet<Callback>
    var advertisingId: String?
    var alternativeUserIDs: List<String>
    var userId: String?
    var isFetched: Boolean
    var isLimitAdTrackingEnabled: Boolean
    var uuid: String?
    val loginId: String?

    fun fetchAdvertisingId(callback: Callback)

    fun logout()

    fun setLoginData(account: String, idSpace: String)
}
