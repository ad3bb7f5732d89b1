package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import com.fenmelio.appconsentv3.ui.AppConsentSDK;
import com.fenmelio.appconsentv3.ui.listener.OnPresentNoticeListener;
import com.fenmelio.appconsentv3.ui.model.ACConfiguration;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import kotlin.Unit;

/**
 * Holds consent-derived flags read by other classes. Until consent is read they stay at their
 * defaults: ad consent "1", AppNexus forced, all other flags false.
 */
public class StatsManager {
    public static String sAdConsentValue = "1";
    public static boolean sCanUseAdjust;
    public static boolean sCanUseAmazon;
    public static boolean sCanUseFacebook;
    public static boolean sCanUseTaboola;
    public static boolean sForceUseAppNexus = true;
    public static boolean sGPRDAllowed;

    public static void setGlobalProperties(Context context) {
        FirebaseStats.setGlobalProperties(context);
        OnePlusXStats.INSTANCE.setGlobalProperties(context);
    }

    public static void initialize(Context context) {
        // A null context skips all initialization.
        if (context != null) {
            FirebaseStats.initialize(context);
            FacebookStats.INSTANCE.initialize(context);
            MarfeelStats.INSTANCE.initialize(context);
            WysiStats.INSTANCE.initialize(context);

            String appNextKey = getAppConsentAppKey();
            boolean isNewConsentKey = false;
            final ACConfiguration.Builder builder = new ACConfiguration.Builder();
            // The forced key is used only for a Nemo build with hard CMP on and a non-premium
            // user.
            if (CommonsBase.IS_NEMO_BUILD && CommonsBase.sConfiguration.isHardCMPOn() && !UtilsBase.isPremium()) {
                appNextKey = CommonsBase.sAppConsentForceNemoKey;
                CommonsBase.sWasInitializedWithForcedConsentKey = true;
                builder.setNeedToDisplayValidationButtonsVertically(true);
            }
            SharedPreferences sp=context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            String last = sp.getString("com.lefigaro.madamefigaro.data.last_consent_app_key",null);
            // A changed consent key means the cached consent belongs to another key
            if(!appNextKey.equals(last))
            {
                isNewConsentKey=true;
                sp.edit().putString("com.lefigaro.madamefigaro.data.last_consent_app_key",appNextKey).apply();
            }
            // The callback lambda can only capture an effectively final copy.
            final boolean finalIsNewConsentKey = isNewConsentKey;
            AppConsentSDK.initialize(appNextKey, builder.build(), consent -> {
                CommonsBase.sAppConsent = consent;
                // On first launch the stored key is null, so the cache is cleared then too.
                if( finalIsNewConsentKey)
                {
                    consent.clearCache();
                }
                CommonsBase.sAppConsent.setOnPresentNoticeListener(new OnPresentNoticeListener() {
                    @Override
                    public void presentConsentGiven() {
                        initGprdAllowance(context);
                        UtilsBase.sendBroadcast(context, "fenbelix.action.CONSENT_CHANGED");
                        if(context!=null&& context.getApplicationContext() instanceof LeFenbelixApplicationInterface)
                        {
                            ((LeFenbelixApplicationInterface) ((context).getApplicationContext())).consentInfoChanged();
                        }
                    }

                    @Override
                    public void presentConsentError(@Nullable Throwable throwable) {

                    }
                });
                // The callback is a Kotlin function type, so it must return Unit.
                return Unit.INSTANCE;
            });

            // Reads the TCF values stored at this moment, without waiting for the consent
            // callback.
            setupGprdAllowance(context);
            OnePlusXStats.INSTANCE.initialization(context);
            setGlobalProperties(context);
        }
    }

    public static void updateGlobalProperties(Context context) {
        FirebaseStats.setGlobalProperties(context);
        OnePlusXStats.INSTANCE.setGlobalProperties(context);
    }

    // Reads the IAB TCF consent (purposes 1 to 5) and derives which SDKs may be used
    private static void setupGprdAllowance(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        CommonsBase.sPurposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        CommonsBase.sPurposeCmpSdkId = prefs.getInt("IABTCF_CmpSdkID", 0);

        CommonsBase.sConsentString = prefs.getString("IABTCF_TCString", "");

        boolean canUseMarfeel;
        boolean canUseFirebase;
        // Fewer than five purpose flags turns off Marfeel and Firebase but leaves the static s
        // flags at their earlier values.
        if (TextUtils.isEmpty(CommonsBase.sPurposeConsent) || (CommonsBase.sPurposeConsent.length() < 5)) {
            canUseMarfeel = false;
            canUseFirebase = false;
        } else {
            // Index 0 is purpose 1. For example, "11110" enables Amazon but not Facebook or
            // Adjust, and leaves sAdConsentValue at "1".
            boolean purposeOne = CommonsBase.sPurposeConsent.charAt(0) == '1';
            boolean purposeTwo = CommonsBase.sPurposeConsent.charAt(1) == '1';
            boolean purposeThree = CommonsBase.sPurposeConsent.charAt(2) == '1';
            boolean purposeFour = CommonsBase.sPurposeConsent.charAt(3) == '1';
            boolean purposeFive = CommonsBase.sPurposeConsent.charAt(4) == '1';

            sCanUseAmazon = purposeTwo && purposeThree;
            sCanUseFacebook = purposeFive;
            sCanUseAdjust = purposeFive;
            sCanUseTaboola = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
            sGPRDAllowed = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
            // The value is inverted: "0" means all five purposes were granted.
            sAdConsentValue = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive ? "0" : "1";
            sForceUseAppNexus = !purposeOne || !purposeTwo || !purposeThree || !purposeFour || !purposeFive;
            canUseMarfeel = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
            canUseFirebase = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
        }

        MarfeelStats.INSTANCE.setConsent(canUseMarfeel);
        // Without the restriction, collection stays on whatever the consent. sGPRDAllowed is
        // passed in both cases.
        if (CommonsBase.sConfiguration.isFAConsentRestricted()) {
            FirebaseStats.setAnalyticsCollectionEnabled(canUseFirebase, sGPRDAllowed);
        } else {
            FirebaseStats.setAnalyticsCollectionEnabled(true, sGPRDAllowed);
        }
    }
}
