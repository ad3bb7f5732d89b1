/*
 * Keeps cookie lines in a private app file. readCookies returns the file's lines as a list, and
 * deleteCookies removes the file; migrateCookie in ElnovelTracker reads the lines and then deletes
 * the file.
 */
package app.elnovel

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Cookie Stored into a file
 */
class CookieFileStore : CookieStorage {
   /**
    * getFileStreamPath and openFileInput both resolve this name in the app's private files
    * directory, so both methods act on the same file.
    */
   private var fileName = "cookie.txt"

   override fun deleteCookies(context: Context) {
      val file = context.getFileStreamPath(fileName)
      if (file.exists()) {
         file.delete()
      }
   }

   /**
    * A null context or a missing file gives an empty list. An exception partway through returns
    * the lines read before it.
    */
   override fun readCookies(context: Context?): ArrayList<String> {
      val list = ArrayList<String>()

      context?.let {
         val file = it.getFileStreamPath(fileName)
         if (file.exists()) {
            try {
               val fio = it.openFileInput(fileName)
               BufferedReader(InputStreamReader(fio)).use { buf ->
               do {
                  val line = buf.readLine()
                  line?.let { l ->
                     list.add(l)
                  }
               } while (line != null)
               }
            } catch (e: Exception) {
               // read error: keep the lines read so far
            }
         }
      }
      return list
   }
}
