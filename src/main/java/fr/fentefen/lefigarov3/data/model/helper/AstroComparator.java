/*
 * Orders HoroscopeSign constants ascending by getValue, so ARIES (1) sorts before RAT (13); the
 * result is always -1, 0 or 1.
 */
package fr.fentefen.lefigarov3.data.model.helper;

import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;

import java.util.Comparator;

public class AstroComparator implements Comparator<HoroscopeSign> {
    @Override
    public int compare(HoroscopeSign mValues1, HoroscopeSign mValues2) {
        if (mValues1.getValue() - mValues2.getValue() > 0) {
            return 1;
        } else if (mValues1.getValue() - mValues2.getValue() < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
