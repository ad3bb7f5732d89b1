/*
 * Implements EventStore on an encrypted SharedPreferences file. Construction builds the file. On
 * any failure it removes the plain preferences file of the same name and tries once more. Events
 * are stored as a single Gson JSON string, and each cookie field gets its own key.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import device.clearLegacyPrefs
import keys.PrefKeys
import app.tracking.Cookie
import app.tracking.TrackingHit
import java.io.IOException
import java.security.GeneralSecurityException

class SecureStorage @Throws(IOException::class, GeneralSecurityException::class) constructor(context: Context) : EventStore {

    /**
     * Set during construction by createPreferences.
     */
    lateinit var prefs: SharedPreferences

    init {
        // If the retry also throws, the exception escapes the constructor and no instance is
        // created.
        try {
            createPreferences(context)
        } catch (exception: Exception) {
            clearLegacyPrefs(context)
            createPreferences(context)
        }
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    fun createPreferences(context: Context) {
        val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        val privatePrefs: SharedPreferences = EncryptedSharedPreferences.create(
            context,
            "wysitat_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        prefs = privatePrefs
    }

    override fun getEvents(): List<TrackingHit> {
        val eventsString = prefs.getString("EVENTS", null)
        return if (eventsString != null) {
            val gson = Gson()
            // The captured list type makes the result hold TrackingHit objects; a missing key
            // gives an empty list instead.
            gson.fromJson(eventsString, EventListTypeToken().type)
        } else {
            listOf()
        }
    }

    override fun setEvents(events: List<TrackingHit>) {
        val gson = Gson()
        prefs.edit().putString("EVENTS", gson.toJson(events)).apply()
    }

    /**
     * Each field gets its own edit and asynchronous apply rather than one batched edit. The
     * PrefKeys indices 1 to 6 must match the ones getCookie reads.
     */
    override fun setCookie(cookie: Cookie) {
        prefs.edit().putString(PrefKeys.forIndex(1), cookie.idSelfCookie).apply()
        prefs.edit().putInt(PrefKeys.forIndex(2), cookie.counterDay).apply()
        prefs.edit().putInt(PrefKeys.forIndex(3), cookie.counterMonth).apply()
        prefs.edit().putString(PrefKeys.forIndex(4), cookie.selfLastUpdate).apply()
        prefs.edit().putString(PrefKeys.forIndex(5), cookie.selfFirstUpdate).apply()
        prefs.edit().putString(PrefKeys.forIndex(6), cookie.idSelfCookieInt).apply()
    }

    /**
     * Missing keys yield empty strings and zero counters, so a fresh store still returns a Cookie
     * made of defaults.
     */
    override fun getCookie(): Cookie =
        Cookie(
            prefs.getString(PrefKeys.forIndex(1), "") ?: "",
            prefs.getInt(PrefKeys.forIndex(2), 0),
            prefs.getInt(PrefKeys.forIndex(3), 0),
            prefs.getString(PrefKeys.forIndex(4), "") ?: "",
            prefs.getString(PrefKeys.forIndex(5), "") ?: "",
            prefs.getString(PrefKeys.forIndex(6), "") ?: "",
        )

}
