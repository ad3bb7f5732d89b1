// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal

import android.content.Context
import java.util.UUID

/** A random id made once per installation and kept in the app's preferences. */
object Installation {
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("ope_installation", Context.MODE_PRIVATE)
        return prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("id", it).apply()
        }
    }
}
