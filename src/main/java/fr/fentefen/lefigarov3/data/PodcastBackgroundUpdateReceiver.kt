/*
 * Handles a broadcast whose int extra under EXTRA_TEXT equals STOP_PODCAST. It resets both sleep
 * settings to -1, then pauses playback through the shared MusicServiceConnection bound to
 * MusicService.
 */
package fr.fentefen.lefigarov3.data

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import fr.fentefen.lefigarov3.RadioCommons
import fr.fentefen.lefigarov3.music.common.MusicServiceConnection
import fr.fentefen.lefigarov3.music.media.MusicService

class PodcastBackgroundUpdateReceiver : BroadcastReceiver() {
	companion object {
		const val STOP_PODCAST = 176831
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		if (context == null) return
		// A missing extra gives -1 and a null intent gives null, so neither matches and nothing
		// happens.
		val id = intent?.getIntExtra(Intent.EXTRA_TEXT, -1)
		if (id != null && id == STOP_PODCAST) {
			RadioCommons.SLEEP_OPTION = -1
			RadioCommons.SLEEP_TIME = -1

			MusicServiceConnection.getInstance(
				context.applicationContext,
				ComponentName(
					context.applicationContext, MusicService::class.java
				)
			).transportControls?.pause()
		}
	}
}
