/*
 * Handles a recipe alarm broadcast that carries RECIPE_SHOW_ALARM and an article id. It reads the
 * stored recipe timer JSON from shared preferences. If that timer belongs to the same article and
 * has a URL, it posts a high-priority notification that opens the URL through
 * MainDeeplinkActivity.
 */
package fr.fentefen.lefigarov3.data

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import fr.fentefen.base.R
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer
import fr.fentefen.lefigarov3.ui.activities.MainDeeplinkActivity
import fr.fentefen.lefigarov3.utils.UtilsBase

class RecipeBackgroundUpdateReceiver : BroadcastReceiver() {
	companion object {
		const val RECIPE_SHOW_ALARM = 1
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		val id = intent?.getIntExtra(Intent.EXTRA_TEXT, -1)
		if (id != null && id == RECIPE_SHOW_ALARM) {
			val articleId = intent.getStringExtra("article_id")
			// Returns silently when the context or the article id is missing or empty.
			if (context == null || articleId == null || articleId.isEmpty()) return
			val sharedPrefs =
				context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
			val timerString = sharedPrefs.getString("com.lefigaro.madamefigaro.settings.recipe_timer", null)
			if (timerString == null || timerString.isEmpty()) return
			// A parse error or any other exception is swallowed, so no notification is shown.
			try {
				val timer = CommonsLowerBase.sGson.fromJson(timerString, RecipeTimer::class.java)
				// The stored timer must match the alarm's article, so an alarm for another article
				// shows nothing.
				if (timer != null && timer.id == articleId && timer.url.isNotEmpty()) {
					val notificationManager = NotificationManagerCompat.from(context)
					val intent = Intent(context, MainDeeplinkActivity::class.java)
					intent.action = Intent.ACTION_VIEW
					intent.data = Uri.parse(timer.url)
					// The URL's hashCode is both the request code here and the notification id
					// below, so a second alarm for the same URL replaces the earlier notification
					// and its intent.
					val pending = PendingIntent.getActivity(
						context,
						timer.url.hashCode(),
						intent,
						PendingIntent.FLAG_IMMUTABLE
					)

					// The step is appended only when present, so a title "Boil" with step "Drain"
					// reads "Boil - Drain".
					var text = timer.title
					if (timer.step != null && timer.step!!.isNotEmpty()) {
						text += " - ${timer.step}"
					}

					val notificationBuilder = NotificationCompat.Builder(context, "news_channel_notifications")
						.setSmallIcon(R.drawable.notification_icon)
						.setContentTitle(
							context.getString(
								R.string.app_name
							)
						)
						.setStyle(NotificationCompat.BigTextStyle().bigText(text))
						.setContentText(text)
						.setAutoCancel(true)
						.setContentIntent(pending)
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.setColor(UtilsBase.getColor(context.resources, R.color.main_color))

					// From Oreo on, the notification channel controls the sound, so a custom sound
					// is set only on older versions.
					if (!UtilsBase.hasOreo()) {
						notificationBuilder.setSound(Uri.parse("android.resource://com.lefigaro.madamefigaro/${R.raw.har}"))
					}
					notificationManager.notify(timer.url.hashCode(), notificationBuilder.build())
				}
			} catch (e: Exception) {
			}

		}
	}
}
