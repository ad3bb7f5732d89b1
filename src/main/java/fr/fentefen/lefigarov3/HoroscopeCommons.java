package fr.fentefen.lefigarov3;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.Locale;

public class HoroscopeCommons extends CommonsBase {
    /**
     * Day key of a stored horoscope (HoroscopeDatabaseContract.buildFullHoroscopeUri).
     */
    public static final FastDateFormat HOROSCOPE_DATE = FastDateFormat.getInstance("yyyy-MM-dd", Locale.FRANCE);
}
