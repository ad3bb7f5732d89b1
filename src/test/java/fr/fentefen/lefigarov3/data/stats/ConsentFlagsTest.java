/*
 * Checks how the purpose-consent string in default shared preferences becomes the static consent
 * flags of StatsManager. Each case writes the string, reruns initGprdAllowance and then reads the
 * static fields. The flags are therefore expected to be recomputed from the stored value on every
 * call.
 */
package fr.fentefen.lefigarov3.data.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentFlagsTest {

    private static void consent(String purposes) {
        Context context = RuntimeEnvironment.getApplication();
        // The value has one character per purpose, purpose 1 first, with '1' meaning consent as in
        // the IAB TCF format.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_PurposeConsents", purposes).commit();
        StatsManager.initGprdAllowance(context);
    }

    @Test
    public void theTcfPurposesDecideWhichSdksMayRun() {
        // All five purposes are granted: each flag checked is on, the force flag stays off and the
        // ad consent value is "0".
        consent("11111");
        assertTrue(StatsManager.sCanUseAdjust);
        assertTrue(StatsManager.sGPRDAllowed);
        assertFalse(StatsManager.sForceUseAppNexus);
        assertEquals("0", StatsManager.sAdConsentValue);

        // Purposes 2 and 3 only: Amazon bids, but no Adjust/Facebook and non-personalised ads.
        consent("01100");
        assertTrue(StatsManager.sCanUseAmazon);
        assertFalse(StatsManager.sCanUseAdjust);
        assertFalse(StatsManager.sCanUseFacebook);
        assertTrue(StatsManager.sForceUseAppNexus);
        assertEquals("1", StatsManager.sAdConsentValue);
    }
}
