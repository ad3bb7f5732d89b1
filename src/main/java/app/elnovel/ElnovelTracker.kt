/*
 * Counts page views. trackVisit updates the stored visit cookie (ids, daily and monthly counters,
 * first and last visit times), builds a TrackingHit and runs SendEventAction on the IO dispatcher.
 * A failed send comes back through saveEvent into the EventStore queue. sendStock takes events
 * from that queue one at a time, and each successful send with pending set calls sendStock again.
 * Construction builds a Retrofit client with a custom user agent unless one is injected, then
 * moves a cookie left in the file store into the EventStore.
 */
package app.elnovel

import android.content.Context
import android.content.res.Resources
import android.util.Log
import app.tracking.Cookie
import app.tracking.TrackingHit
import device.getDeviceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.IOException
import java.security.GeneralSecurityException
import java.text.Normalizer
import java.util.Calendar
import storage.EventStore
import storage.SecureStorage

/**
 * The primary constructor lets the stores, Retrofit and api be injected. When retrofit is passed
 * but api is null, every send returns null and the event is queued again.
 */
class ElnovelTracker(
   var context: Context,
   var account: String,
   private val cookieStore: CookieStorage,
   private val securePrefs: EventStore,
   var retrofit: Retrofit?,
   var api: CounterApi?
) {
   var screenWidth = readScreenWidth()

   /**
    * Main constructor
    *
    * @param context Context of the application
    * @param account Account of elnovel
    */
   @Throws(IOException::class, GeneralSecurityException::class)
   constructor(context: Context, account: String) : this(
      context,
      account,
      CookieFileStore(),
      SecureStorage(context),
      null,
      null
   )

   /**
    * Retrofit is set up first. The cookie migration runs last, using context, cookieStore and
    * securePrefs from the constructor.
    */
   init {
      // Create or set Retrofit to call the API
      if (retrofit == null) {
         // Falls back to "N/A" when the package info or its versionName is missing. The
         // application label falls back to "app", and removeAccents reduces it to ASCII for the
         // header.
         var versionName = "N/A"
         try {
            val versionObject = context.packageManager?.getPackageInfo(context.packageName, 0)
            versionName = versionObject?.versionName ?: "N/A"
         } catch (e: Exception) {
            // Nothing to do here
         }
         val applicationName = try {
            removeAccents(context.applicationInfo?.loadLabel(context.packageManager).toString())
         } catch (e: Exception) {
            "app"
         }
         // The user agent reads app/version, then the platform's http.agent value, then Android/
         // and the device type, for example "Reader/2.0 <http.agent> Android/<type>".
         val jvm = System.getProperty("http.agent")
         val deviceType = getDeviceType(context);
         val client = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor("$applicationName/$versionName $jvm Android/$deviceType"))
            .build()
         retrofit = Retrofit.Builder()
            .baseUrl(fr.fentefen.lefigarov3.CommonsBase.server("https://www.elnovel.com/"))
            .client(client)
            .build()
         api = retrofit?.create(CounterApi::class.java)
      }

      // Check previous version
      migrateCookie()
   }

   /**
    * Save un event in store to be sent later
    *
    * @param event event to save
    */
   fun saveEvent(event: TrackingHit) {
      // Keeps a timestamp already set, for example on a resent event, so the one-week cutoff in
      // sendStock counts from when the event was first made.
      event.timestamp = event.timestamp ?: Calendar.getInstance().timeInMillis

      // get current events
      val list = securePrefs.events.toMutableList()

      // add new one, and save everything to preferences
      list.add(event)
      // The list already holds the new event, so the store keeps at most 499 events. Beyond that
      // the new event is dropped and the stored list stays unchanged.
      if (list.size<500) { // Limit size
         Log.d("Elnovel","Sauvegarde -> ${event.timestamp} : ${event.page}")
         securePrefs.events = list
      }
      else {
         Log.d("Elnovel","Sauvegarde -> limite atteinte")
      }
   }

   /**
    * Send all events
    */
   suspend fun sendStock() {
      Log.d("Elnovel","Send stock")
      val now = System.currentTimeMillis()

      // Events not older than one week
      val list = securePrefs.events.filter { e ->
         (now-(e.timestamp ?:0)) < 604800000
      }.toMutableList()
      Log.d("Elnovel","Send stock :Nb event = ${list.size}")
      // The first event is removed and the rest written back before sending. A failed send then
      // appends it at the end through saveEvent instead of storing it twice.
      val event = list.removeFirstOrNull()
      securePrefs.events = list

      // send first event
      event?.let {

         // whether other events remain to be sent afterwards
         val enqueue = list.isNotEmpty()
         withContext(Dispatchers.IO) {
            SendEventAction(this@ElnovelTracker, it, enqueue).run()
         }
      }
   }

   /**
    * Uses the system display metrics, not the context's, and returns 0 on any exception.
    */
   private fun readScreenWidth(): Int {
      return try {
         Resources.getSystem().displayMetrics.widthPixels
      } catch (e: Exception) {
         Log.d("Elnovel","Erreur taille \ufffdcran")
         0
      }
   }
   /**
    * NFD splits accented letters into a base letter plus combining marks, which are removed. Any
    * other non-ASCII character is then dropped, so "Écho€" becomes "Echo".
    */
   private fun removeAccents(input: String): String {
      return Normalizer.normalize(input, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
         .replace("[^\\p{ASCII}]".toRegex(), "")
   }

   /**
    * Only the first line is parsed. 5 fields give idInt;day;month;last;first with an empty
    * cookieId, and 6 fields put cookieId first and idInt last, so "a;2;5;10;3;b" gives cookieId a,
    * idInt b, day 2, month 5. Any other count, or no file, stores nothing. The file is deleted
    * either way.
    */
   private fun migrateCookie() {
      // Recupere l'ancien cookie (only the first stored line is read)
      var isCookieFound = false
      var cookieId= ""
      var counterDay: Int = 0
      var counterMonth: Int = 0
      var lastUpdate = ""
      var firstUpdate = ""
      var idIntCookie = ""
      val iterator = cookieStore.readCookies(context).iterator()
      if (iterator.hasNext()) {
         val splittedCookie = iterator.next().split(";")
         when (splittedCookie.size) {
            5 -> {
               idIntCookie = splittedCookie[0]
               counterDay = splittedCookie[1].toInt()
               counterMonth = splittedCookie[2].toInt()
               lastUpdate = splittedCookie[3]
               firstUpdate = splittedCookie[4]
               isCookieFound = true
            }
            6 -> {
               cookieId = splittedCookie[0]
               idIntCookie = splittedCookie[5]
               counterDay = splittedCookie[1].toInt()
               counterMonth = splittedCookie[2].toInt()
               lastUpdate = splittedCookie[3]
               firstUpdate = splittedCookie[4]
               isCookieFound = true
            }
            else -> {
               // The cookie is not valid, nothing to do here
            }
         }
      }
      if (isCookieFound) {
         Log.d("Elnovel","Found cookie to migrate")
         val cookie = Cookie(cookieId, counterDay, counterMonth, lastUpdate, firstUpdate, idIntCookie)
         securePrefs.cookie = cookie
      }
      else {
         Log.d("Elnovel","Nothing to migrate")
      }
      // Remove the old cookies
      cookieStore.deleteCookies(context)
   }

   /**
    * Log a new page view
    */
   suspend fun trackVisit(
      paraCompte: String = "0",
      idParaPage: String = "0",
      idParaCompte: String = "0",
      idParaRoi: String = "0",
      siteId: String = "0",
      frame: String = "0",
      util: String = "0"
   ) {
      // Empty fields are filled first: the first and last update times get now, idSelfCookie gets
      // a random number plus "_" plus the timestamp, and idSelfCookieInt copies it. An empty last
      // update marks a new session through frameIndex 1.
      val cookie = securePrefs.cookie
      val now = Calendar.getInstance().timeInMillis
      val timestamp = now.toString()
      cookie.selfFirstUpdate = if (cookie.selfFirstUpdate.equals("", ignoreCase = true)) now.toString() else cookie.selfFirstUpdate
      var frameIndex = 0
      cookie.selfLastUpdate = if (cookie.selfLastUpdate.equals("", ignoreCase = true)) {
         // No previous date -> is a new session
         frameIndex = 1
         timestamp
      } else cookie.selfLastUpdate
      cookie.idSelfCookie = if (cookie.idSelfCookie.equals("", ignoreCase = true)) Math.random().toString() + "_" + timestamp else cookie.idSelfCookie
      cookie.idSelfCookieInt = if (cookie.idSelfCookieInt.equals("", ignoreCase = true)) cookie.idSelfCookie else cookie.idSelfCookieInt
      val today = Calendar.getInstance()
      today.timeInMillis = now
      val currentMonth = today.get(Calendar.MONTH)
      val currentDay = today.get(Calendar.DAY_OF_MONTH)
      val currentSecond = today.get(Calendar.SECOND)
      val currentMinute = today.get(Calendar.MINUTE)
      val currentYear = today.get(Calendar.YEAR)
      val lastUpdate = cookie.selfLastUpdate.toLong()
      // More than 30 minutes (1800000 ms) since the last hit starts a new frame with a fresh
      // idSelfCookie. idSelfCookieInt keeps its value.
      val isNewFrame = now > lastUpdate + 30 * 60 * 1000
      cookie.idSelfCookie = if (isNewFrame) Math.random().toString() + "_" + timestamp else cookie.idSelfCookie
      val last = Calendar.getInstance()
      last.timeInMillis = lastUpdate
      val lastMonth = last.get(Calendar.MONTH)
      val lastDay = last.get(Calendar.DAY_OF_MONTH)
      // deltaPage is 1 only for a repeat hit within 30 minutes in the same month and year. For
      // example, with a last hit at 10:00, a hit at 10:20 gives deltaPage 1 and leaves the
      // counters unchanged. A hit at 10:45 the same day adds 1 to counterMonth and counterDay.
      var deltaPage = 0
      // When the year differs, the counters and the first-update date are reset as for a new month.
      if (currentYear == last.get(Calendar.YEAR)) {
         if (currentMonth == lastMonth) {
            if (isNewFrame) {
               cookie.counterMonth += 1
               if (currentDay == lastDay) {
                  cookie.counterDay += 1
               } else {
                  cookie.counterDay = 1
               }
            } else if (frameIndex == 0) {
               deltaPage = 1
            }
         } else {
            cookie.counterMonth = 1
            cookie.counterDay = 1
            cookie.selfFirstUpdate = timestamp
         }
      } else {
         cookie.counterMonth = 1
         cookie.counterDay = 1
         cookie.selfFirstUpdate = timestamp
      }
      // A counter still at 0, as on a first visit where the branches above change nothing, is
      // raised to 1.
      if (cookie.counterDay == 0) {
         cookie.counterDay = 1
      }
      if (cookie.counterMonth == 0) {
         cookie.counterMonth = 1
      }

      cookie.selfLastUpdate = timestamp
      // The integer division by 86400000 happens before the rounding, so days are truncated: 47
      // hours gives 1. A negative result, for example after the clock moves back, is clamped to 0.
      var daysFromFirstVisit = Math.round(((timestamp.toLong() - cookie.selfFirstUpdate.toLong()) / (60*60*24*1000)).toDouble()).toInt()
      if (daysFromFirstVisit<0) daysFromFirstVisit = 0
      // The cookie is saved before the send, so counters advance even if the send fails and the
      // hit is queued.
      securePrefs.cookie = cookie
      val visitEvent = TrackingHit(
         account,screenWidth,
         cookie,
         paraCompte,idParaPage,idParaCompte,idParaRoi,
         siteId,frame,util,
         ""+currentSecond+currentMinute,deltaPage, daysFromFirstVisit
      )
      // Passes pending as true, so each successful visit send also drains queued events through
      // sendStock.
      withContext(Dispatchers.IO) {
         SendEventAction(this@ElnovelTracker, visitEvent, true).run()
      }
   }
}
