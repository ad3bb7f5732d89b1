/*
 * Checks CheckIpWorker against the active network's transport type, reading its outcome from the
 * static CommonsBase.sCheckIpData. check gives the active network capabilities with only the given
 * transport through Robolectric shadows, then runs the worker synchronously. Each test nulls the
 * static first so no earlier run's data is seen.
 */
package fr.fentefen.lefigarov3.data.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.Executors;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.CheckIpData;

@RunWith(RobolectricTestRunner.class)
public class CheckIpWorkerTest {

    private static void check(int transport) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // A fresh capabilities object has no transports, so the one added below is the only one
        // present.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The worker's Result is not checked; the tests look only at the static data it leaves
        // behind.
        TestWorkerBuilder.from(context, CheckIpWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
    }

    @Test
    public void onWifiFromNoPartnersNetworkTheCheckIsRecordedAsDeniedAndThrottlesTheNext() {
        CommonsBase.sCheckIpData = null;
        check(NetworkCapabilities.TRANSPORT_WIFI);
        CheckIpData denied = CommonsBase.sCheckIpData;
        // A positive timestamp shows that a check was made and recorded; isPremium false is the
        // denial.
        assertTrue(denied.getLastCheckTimestamp() > 0);
        assertFalse(denied.isPremium());

        // A second check straight after the first keeps the same timestamp, so a recent check is
        // not repeated.
        check(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(denied.getLastCheckTimestamp(), CommonsBase.sCheckIpData.getLastCheckTimestamp());
    }

    @Test
    public void offWifiTheIpIsNotChecked() {
        CommonsBase.sCheckIpData = null;
        check(NetworkCapabilities.TRANSPORT_CELLULAR);
        // On cellular the static is still set, but its timestamp stays 0 because no check was
        // made.
        assertEquals(0L, CommonsBase.sCheckIpData.getLastCheckTimestamp());
    }
}
