/*
 * Works out the device type from its UI mode type and smallest screen width, and removes one
 * stored preferences file. getDeviceType calls getUiModeType for each branch it tests.
 * getUiModeType looks up the system service once, under a lock, and keeps it in the volatile
 * top-level field for later calls.
 */
package device

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.UI_MODE_TYPE_APPLIANCE
import android.content.res.Configuration.UI_MODE_TYPE_CAR
import android.content.res.Configuration.UI_MODE_TYPE_DESK
import android.content.res.Configuration.UI_MODE_TYPE_NORMAL
import android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
import android.content.res.Configuration.UI_MODE_TYPE_WATCH
import java.io.File

/**
 * Looks in shared_prefs, which sits beside the files directory. If the named XML file is listed,
 * it is first emptied through the SharedPreferences API with a blocking commit and then deleted. A
 * missing directory or a null listing leaves everything untouched.
 */
fun clearLegacyPrefs(context: Context) {
    val dataDir = File(context.getFilesDir().getParent() + "/shared_prefs/")
    if (dataDir.exists()) {
        val preferenceFiles = dataDir.list() ?: arrayOf()
        for (preferenceFile in preferenceFiles) {
            if (preferenceFile == "wysitat_prefs.xml") {
                context.getSharedPreferences("wysitat_prefs", Context.MODE_PRIVATE)
                    .edit().clear().commit()
                File(dataDir, preferenceFile).delete()
            }
        }
    }
}

fun getDeviceType(context: Context): String {
    // In NORMAL mode the 600dp split decides: a smallestScreenWidthDp of 599 gives "mobile" and
    // 600 gives "tablet". A mode type with no branch, such as VR headset, falls to the last case.
    val deviceType = if (getUiModeType(context) == UI_MODE_TYPE_TELEVISION) {
        "television"
    } else if (getUiModeType(context) == UI_MODE_TYPE_WATCH) {
        "watch"
    } else if (getUiModeType(context) == UI_MODE_TYPE_CAR) {
        "car"
    } else if (getUiModeType(context) == UI_MODE_TYPE_DESK) {
        "desk"
    } else if (getUiModeType(context) == UI_MODE_TYPE_APPLIANCE) {
        "appliance"
    } else if (context.resources.configuration.smallestScreenWidthDp < 600
        && getUiModeType(context) == UI_MODE_TYPE_NORMAL) {
        "mobile"
    } else if (context.resources.configuration.smallestScreenWidthDp >= 600
        && getUiModeType(context) == UI_MODE_TYPE_NORMAL) {
        "tablet"
    } else {
        "unkonwn"
    }
    return deviceType
}

@Volatile
var uiModeManager: UiModeManager? = null

fun getUiModeType(context: Context): Int {
    // The second read inside the lock stops two threads from both looking up the service. An
    // unusable lookup caches nothing, so the next call tries again.
    val manager = uiModeManager ?: synchronized(context) {
        uiModeManager ?: (
            context.applicationContext.getSystemService(Context.UI_MODE_SERVICE)
                as? UiModeManager
            )?.also { uiModeManager = it }
    }

    val currentModeType = manager?.currentModeType
    // The accepted range runs from NORMAL (1) to VR_HEADSET, so UNDEFINED (0) comes back as
    // NORMAL.
    if (currentModeType != null &&
        currentModeType >= Configuration.UI_MODE_TYPE_NORMAL
        && currentModeType <= Configuration.UI_MODE_TYPE_VR_HEADSET) {
        return currentModeType
    }

    // default to NORMAL if device does not support uimode manager or the value is invalid
    return Configuration.UI_MODE_TYPE_NORMAL
}
