package app.elnovel

import android.content.Context

/**
 * Where the cookie of the previous version was kept, read once to migrate it.
 */
interface CookieStorage {
   fun deleteCookies(context: Context)

   fun readCookies(context: Context?): ArrayList<String>
}
