/*
 * Supplies the Cast framework's options. It sets the receiver application id and turns off the
 * media session. No notification options are given. The receiver app stops when the session ends,
 * and no extra session providers are returned.
 */
package fr.fentefen.lefigarov3.data.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions

class UampCastOptionsProvider : OptionsProvider {
	override fun getCastOptions(context: Context): CastOptions {
		val notificationOptions = null
		val mediaOptions = CastMediaOptions.Builder()
			.setMediaSessionEnabled(false)
			.setNotificationOptions(notificationOptions)
			.build()
		return CastOptions.Builder()
			.setReceiverApplicationId("CAST_RECEIVER_APP_ID")
			.setCastMediaOptions(mediaOptions)
			.setStopReceiverApplicationWhenEndingSession(true)
			.build()
	}

	/**
	 * Returning null means no session providers are added beyond the default Cast one.
	 */
	override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
		return null
	}
}
