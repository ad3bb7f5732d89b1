package app.elnovel

import android.util.Log
import app.tracking.TrackingHit

/**
 * To send an event to the api
 *
 * @property tracker Tracker to use
 * @property event Event to send
 * @property pending if there are other event pending to be sent
 */

class SendEventAction(
   private val tracker: ElnovelTracker,
   private val event: TrackingHit,
   private val pending: Boolean
) {

   /**
    * Send an event to the api
    * If the sending fail, the event is stored for later
    */
   suspend fun run()  {
      // Arguments are positional and must follow the CounterApi parameter order. The account is
      // also sent as "nom", and 2, 1, 1, 3 fill ojd_version, cookie, deja_cookie and version. If
      // api is null, the response is null and the call counts as a failure.
      try {
         val response = tracker.api?.sendCounter(event.account,
            "http://www.mobile-elnovel.com",
            event.account,
            event.time,
            event.siteId.toString(),
            "","",
            event.frame,
            event.counterSpecial,
            event.counterExtranet,
            event.page,
            event.profil,
            event.paraCompte,
            event.roi,
            2,
            1,
            1,
            3,
            event.cookie.idSelfCookie,
            event.cookie.idSelfCookieInt,
            event.cookie.counterMonth,
            event.cookie.counterDay,
            event.frameIndex,
            event.sessionIndex,
            event.cookie.selfFirstUpdate,
            "http://www.mobile-elnovel.com",
            event.timestampSeconds
         )
         Log.d("Elnovel","Envoie donnée -> ${event.timestamp} : ${event.page}")
         if (response?.isSuccessful == true ) {
            Log.d("Elnovel","Envoie donnée -> OK")
            if (pending) {
               Log.d("Elnovel","Envoie donnée -> Handle pending events")
               // Each success sends one more stored event, so the stock drains one event per call
               // until a send fails.
               tracker.sendStock()
            } else {
               Log.d("Elnovel","Envoie donnée -> No pending events")
            }
            // Returning here skips saveEvent, so a delivered event is not stored again.
            return
         } else {
            Log.d("Elnovel","Envoie donnée -> FAIL")
         }
      } catch (e: Exception) {
         Log.e("Elnovel","Envoie donnée -> FAIL : ${e.message ?: "Unknown"}")
      }
      // Reached on a non-success status, a null response or any exception. The event is appended
      // to the store for a later retry.
      tracker.saveEvent(event)
   }
}
