/*
 * Resolves one user identifier for the device, preferring the advertising ID, then the stored
 * login ID, then the installation device ID. fetchAdvertisingId runs the advertising-ID lookup on
 * the async manager at most once; callers that arrive while it runs are queued in callbacks.
 * handleCallback then reads the device ID, picks the primary and alternative IDs, and
 * notifyCallbacks delivers the result on the main looper. setLoginData and logout change the
 * stored login ID and call fetchAdvertisingId again, so userId reflects the new login state.
 */
package com.obverel.mobile.android.internal.utils.userid

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.obverel.mobile.android.internal.Installation
import com.obverel.mobile.android.internal.managers.OpePreferenceManager
import com.obverel.mobile.android.internal.utils.Encryptor
import com.obverel.mobile.android.internal.utils.Logger
import com.obverel.mobile.android.internal.utils.async.AsyncManager
import com.obverel.mobile.android.internal.utils.remoteconfig.RemoteConfigProvider

open class UserIdProviderImpl(
    private val context: Context,
    private val asyncManager: AsyncManager,
    private val remoteConfigProvider: RemoteConfigProvider,
) : UserIdProvider {

    /**
     * Stops a second lookup from starting; callers that arrive during a lookup wait in callbacks
     * instead.
     */
    private var isFetching = false
    override val callbacks = mutableSetOf<Callback>()

    override var advertisingId: String? = null
    override var alternativeUserIDs: List<String> = emptyList()
    override var userId: String? = null
    override var isFetched: Boolean = false
    override var isLimitAdTrackingEnabled = true
    override var uuid: String? = null
    /**
     * Read once at construction and then updated only by setLoginData and logout; ID selection
     * uses this field, not the loginId getter.
     */
    private var currentLoginId: String? = OpePreferenceManager.getLoginId()

    // Always read from the preferences, not from the cached value
    override val loginId: String?
        get() = OpePreferenceManager.getLoginId()

    override fun fetchAdvertisingId(callback: Callback) {

        Logger.d("fetching aaid")

        // After the first fetch the advertising ID is never requested again, but handleCallback
        // still re-runs selection, so a login change can still alter userId.
        if (isFetched) {
            Logger.d("aaid already fetched")
            handleCallback(Result.success(advertisingId), callback)
            return
        }

        if (isFetching) {
            Logger.d("aaid fetching")
            callbacks.add(callback)
            return
        }

        isFetching = true

        asyncManager.runAsync {
            val result: Result<String?> = try {
                val adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(context)
                // Limited ad tracking gives a successful null, so selection falls back to the
                // login or device ID; this is the only place isLimitAdTrackingEnabled is set, and
                // only to false.
                if (!adInfo.isLimitAdTrackingEnabled) {
                    Logger.d("aaid fetched")
                    isLimitAdTrackingEnabled = false
                    Result.success(adInfo.id)
                } else {
                    Logger.d("aaid isLimitAdTrackingEnabled = true")
                    Result.success(null)
                }
            } catch (e: Throwable) {
                // A failure also marks the lookup as fetched, so there is no retry; callbacks
                // receive the error and advertisingId becomes null.
                Result.failure(e)
            }
            isFetching = false
            isFetched = true
            handleCallback(result, callback)
        }
    }

    override fun logout() {
        currentLoginId = null
        OpePreferenceManager.removeByKey("ope_loginId")
        fetchAdvertisingId { _, _ -> }
    }

    override fun setLoginData(account: String, idSpace: String) {

        // Hashing is chosen per id space by remote config; a missing config or entry stores the
        // account as given, e.g. space "email", account "a@b" gives "email:a@b".
        val hashingConfig =
            remoteConfigProvider.getRemoteConfig()?.customIdentifiersHashingConfig?.get(idSpace) ?: false

        currentLoginId =
            buildIdentifier(idSpace, if (hashingConfig) Encryptor.encrypt(account) else account)
        OpePreferenceManager.setLoginId(currentLoginId)
        fetchAdvertisingId { _, _ -> }
    }

    private fun handleCallback(
        result: Result<String?>,
        callback: Callback,
    ) {
        asyncManager.runAsync {

            try {
                uuid = Installation.getDeviceId(context)
            } catch (e: Throwable) {
                // Do nothing
            }

            advertisingId = result.getOrNull()

            val error = result.exceptionOrNull()

            // Priority: an advertising ID gives "aaid:<id>" with login and device alternatives;
            // otherwise the login ID with a device alternative; otherwise the prefixed device ID
            // with no alternatives.
            if (advertisingId != null) {
                buildAlternativeUserIDs(listOf(IDSPace.LOGIN, IDSPace.UUID))
                notifyCallbacks(
                    buildIdentifier(
                        ID_SPACE_AAID,
                        advertisingId
                    ), error, callback
                )
            } else if (currentLoginId != null) {
                buildAlternativeUserIDs(listOf(IDSPace.UUID))
                notifyCallbacks(currentLoginId, error, callback)
            } else {
                buildAlternativeUserIDs(emptyList())
                notifyCallbacks(
                    buildIdentifier(
                        remoteConfigProvider.getRemoteConfig()?.customIdentifierGeneratedUUID,
                        uuid
                    ), error, callback
                )
            }
        }
    }

    private fun notifyCallbacks(userId: String?, error: Throwable?, callback: Callback) {
        // userId is set before any callback runs; queued callbacks receive the same result and are
        // removed, so each runs once.
        Handler(Looper.getMainLooper()).post {
            this.userId = userId
            callback(userId, error)

            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                val currentCallback = iterator.next()
                currentCallback.invoke(this.userId, error)
                iterator.remove()
            }
        }
    }

    /**
     * For example ("aaid","123") gives "aaid:123", (null,"123") gives "123", and ("aaid","") gives
     * null.
     */
    private fun buildIdentifier(idSpace: String?, id: String?): String? {
        return if (!idSpace.isNullOrEmpty() && !id.isNullOrEmpty()) {
            "$idSpace:$id"
        } else if (!id.isNullOrEmpty()) {
            id
        } else {
            null
        }
    }

    private fun buildAlternativeUserIDs(alternativeSpaces: List<IDSPace>) {

        val alternativeUserIDs = mutableListOf<String?>()

        alternativeSpaces.forEach {
            when (it) {
                IDSPace.LOGIN -> {
                    currentLoginId?.let { id -> alternativeUserIDs.add(id) }
                }
                IDSPace.UUID -> {
                    alternativeUserIDs.add(
                        buildIdentifier(
                            remoteConfigProvider.getRemoteConfig()?.customIdentifierGeneratedUUID,
                            uuid
                        )
                    )
                }
                else -> {}
            }
        }
        // Drops a null from the device-ID branch when no device ID could be read.
        this.alternativeUserIDs = alternativeUserIDs.filterNotNull()
    }

    enum class IDSPace {
        AAID, LOGIN, UUID
    }

    companion object {
        const val ID_SPACE_AAID = "aaid"
    }
}
