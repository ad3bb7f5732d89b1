/*
 * Checks RegisterTokenWorker through the app's private shared preferences. register optionally
 * stores a push token, runs the worker synchronously and returns the preferences, so each test can
 * read the last-sent-token key. A stored token is expected to land in that key; with no token the
 * key stays unset, yet the run still succeeds.
 */
package fr.fentefen.lefigarov3.data.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RegisterTokenWorkerTest {

    private static SharedPreferences register(String token) {
        Context context = RuntimeEnvironment.getApplication();
        // The device's own id, which a real device always has.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The file and key names are given literally, so they have to match the names the worker
        // uses.
        SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        // A null token leaves the key unwritten rather than storing null.
        if (token != null) {
            prefs.edit().putString("com.lefigaro.madamefigaro.data.token", token).commit();
        }
        // Both cases must end in success, with or without a token.
        assertEquals(ListenableWorker.Result.success(), TestWorkerBuilder.from(context, RegisterTokenWorker.class,
                Executors.newSingleThreadExecutor()).build().doWork());
        return prefs;
    }

    @Test
    public void thePushTokenIsSentToTheServerAndRememberedAsSent() {
        // null is the read default, so a key the worker never wrote fails this check.
        assertEquals("token-1", register("token-1").getString("com.lefigaro.madamefigaro.data.last_send_token", null));
    }

    @Test
    public void withoutAPushTokenNothingIsSent() {
        assertNull(register(null).getString("com.lefigaro.madamefigaro.data.last_send_token", null));
    }
}
