/*
 * Body of a horoscope that Horoscope deserializes with Gson from the horoscope_content column:
 * yearlyHoroscope is a list of HoroscopePart and normalHoroscope a string-to-string map, and a
 * field absent from the JSON stays null.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

import java.util.List;
import java.util.Map;

public class HoroscopeContent {
    private List<HoroscopePart> yearlyHoroscope;
    private Map<String, String> normalHoroscope;

    public Map<String, String> getNormalHoroscope() {
        return normalHoroscope;
    }

    public List<HoroscopePart> getYearlyHoroscope() {
        return yearlyHoroscope;
    }

    public void setNormalHoroscope(Map<String, String> normalHoroscope) {
        this.normalHoroscope = normalHoroscope;
    }

    public void setYearlyHoroscope(List<HoroscopePart> yearlyHoroscope) {
        this.yearlyHoroscope = yearlyHoroscope;
    }
}
