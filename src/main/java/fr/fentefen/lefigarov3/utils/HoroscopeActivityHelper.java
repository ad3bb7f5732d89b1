/*
 * Opens the horoscope home screen and the sign-detail screen, passing only model ids as extras and
 * not the objects themselves.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.ui.activities.HoroscopeDetailActivity;
import fr.fentefen.lefigarov3.ui.activities.HoroscopeHPActivity;

public class HoroscopeActivityHelper {
    /**
     * A null horoscopeHpInfo opens the home screen without the "horoscope_hp_info" extra.
     */
    public static void openHoroscopeActivity(final Context context, HoroscopeHpInfo horoscopeHpInfo) {
        Intent intent = new Intent(context, HoroscopeHPActivity.class);
        if (horoscopeHpInfo != null) {
            intent.putExtra("horoscope_hp_info", horoscopeHpInfo.getId());
        }
        context.startActivity(intent);
    }

    /**
     * The detail screen of one sign, with the extras HoroscopeDetailActivity reads.
     */
    public static void openHoroscopeDetailActivity(final Context context, HoroscopeSign horoscopeSign, HoroscopeHpInfo horoscopeHpInfo, boolean isFromHoroscopeHp) {
        Intent intent = new Intent(context, HoroscopeDetailActivity.class);
        // Both horoscopeHpInfo and horoscopeSign must be non-null here, because their ids are read
        // without a check.
        intent.putExtra("horoscope_hp_info", horoscopeHpInfo.getId());
        intent.putExtra("horoscope_sign", horoscopeSign.getId());
        intent.putExtra("is_from_horoscope_hp", isFromHoroscopeHp);
        context.startActivity(intent);
    }
}
