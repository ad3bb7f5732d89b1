/*
 * Turns a horoscope payload for one sign, read through Gson field names, into Horoscope model
 * objects. The top-level fields hold the sign's id and date range, a timestamp in seconds, and an
 * astro block with daily, monthly and yearly sections. getHoroscopes builds the list; each
 * per-period builder starts from getCommonHoroscope for the shared date, period and sign, then
 * copies media, date label and text from its own section. Daily and monthly texts arrive as a map
 * keyed by part id, while the yearly text is one HTML string split into parts at its bold
 * headings.
 */
package fr.fentefen.lefigarov3.data.model.horoscope.helper;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.HoroscopeCommons;
import fr.fentefen.lefigarov3.data.model.horoscope.Horoscope;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeContent;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeImage;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopePart;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopePartType;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopePeriod;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeType;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeVideo;
import fr.fentefen.lefigarov3.data.model.horoscope.PeriodType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoroscopeResponse {
    /**
     * Lazily matches one bold heading, from <strong> to the nearest </strong>, so two headings in
     * one text match separately instead of as one span from the first opening tag to the last
     * closing tag.
     */
    private static final String REGEX = "<strong>.+?<\\/strong>";

    @SerializedName("signe")
    private SignInfo signInfo;
    /**
     * Seconds since the epoch, which getCommonHoroscope multiplies by 1000; zero or less leaves
     * the date unset.
     */
    private long timestamp;
    private Astro astro;

    /**
     * The sign id is compared with HoroscopeSign ids, and the start and end strings go unchanged
     * into HoroscopePeriod.
     */
    class SignInfo {
        private String id;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;

        static String getEndDate(SignInfo signInfo) {
            return signInfo.endDate;
        }

        static String getId(SignInfo signInfo) {
            return signInfo.id;
        }

        static String getStartDate(SignInfo signInfo) {
            return signInfo.startDate;
        }
    }

    class Astro {
        @SerializedName("quotidien")
        private DailyMonthlyInfo daily;
        @SerializedName("mensuel")
        private DailyMonthlyInfo monthly;
        @SerializedName("annuel")
        private YearlyInfo yearly;

        static DailyMonthlyInfo getDaily(Astro astro) {
            return astro.daily;
        }

        static DailyMonthlyInfo getMonthly(Astro astro) {
            return astro.monthly;
        }

        static YearlyInfo getYearly(Astro astro) {
            return astro.yearly;
        }
    }

    /**
     * Daily or monthly section; texte maps part ids to text entries, and only ids belonging to a
     * HoroscopePartType are read.
     */
    class DailyMonthlyInfo {
        private HoroscopeData data;
        private Map<String, TextInfo> texte;

        static Map getTexte(DailyMonthlyInfo dailyMonthlyInfo) {
            return dailyMonthlyInfo.texte;
        }

        static HoroscopeData getData(DailyMonthlyInfo dailyMonthlyInfo) {
            return dailyMonthlyInfo.data;
        }
    }

    /**
     * Yearly section; texte is an array, but getYearlyHoroscope reads only its first entry.
     */
    class YearlyInfo {
        private HoroscopeData data;
        private TextInfo[] texte;

        static HoroscopeData getData(YearlyInfo yearlyInfo) {
            return yearlyInfo.data;
        }

        static TextInfo[] getTexte(YearlyInfo yearlyInfo) {
            return yearlyInfo.texte;
        }
    }

    class TextInfo {
        private String text;

        static String getText(TextInfo textInfo) {
            return textInfo.text;
        }
    }

    /**
     * The date string here becomes the horoscope's date label, not its date.
     */
    class HoroscopeData {
        @SerializedName("image")
        private HoroscopeImage horoscopeImage;
        @SerializedName("video")
        private HoroscopeVideo horoscopeVideo;
        private String date;

        static HoroscopeImage getHoroscopeImage(HoroscopeData horoscopeData) {
            return horoscopeData.horoscopeImage;
        }

        static HoroscopeVideo getHoroscopeVideo(HoroscopeData horoscopeData) {
            return horoscopeData.horoscopeVideo;
        }

        static String getDate(HoroscopeData horoscopeData) {
            return horoscopeData.date;
        }
    }

    public HoroscopeResponse() {
    }

    /**
     * Daily comes first, then monthly and yearly only when the sign's type is NORMAL, so any other
     * sign gets a one-element list. Each entry is a separate Horoscope from its own
     * getCommonHoroscope call. The timestamp argument becomes every entry's update timestamp and
     * is distinct from the timestamp field, which sets the displayed date.
     */
    public List<Horoscope> getHoroscopes(long timestamp, HoroscopeSign horoscopeSign) {
        List<Horoscope> horoscopes = new ArrayList<>();

        horoscopes.add(getDailyHoroscope());

        if (horoscopeSign.getHoroscopeType() == HoroscopeType.NORMAL) {
            horoscopes.add(getMonthlyHoroscope());
            horoscopes.add(getYearlyHoroscope());
        }

        for (Horoscope horoscope : horoscopes) {
            horoscope.setUpdateTimestamp(timestamp);
        }

        return horoscopes;
    }

    private Horoscope getCommonHoroscope() {
        Horoscope horoscope = new Horoscope();
        // Example: 1,000,000 seconds gives 1,000,000,000 ms plus 43,200,000 ms, then formatted
        // with HoroscopeCommons.HOROSCOPE_DATE.
        if (this.timestamp > 0) {
            // move date to 12 hours after the timestamp
            horoscope.setDate(HoroscopeCommons.HOROSCOPE_DATE.format(new Date(this.timestamp * 1000 + TimeUnit.HOURS.toMillis(12))));
        }

        if (this.signInfo != null) {
            // The period is set whenever sign info exists, even if a date string is null.
            horoscope.setHoroscopePeriod(new HoroscopePeriod(SignInfo.getStartDate(signInfo), SignInfo.getEndDate(signInfo)));
            if (!TextUtils.isEmpty(SignInfo.getId(signInfo))) {
                // Takes the first sign whose id equals the payload id; an unknown id leaves the
                // sign unset.
                for (HoroscopeSign horoscopeSign : HoroscopeSign.values()) {
                    if (horoscopeSign.getId().equals(SignInfo.getId(signInfo))) {
                        horoscope.setHoroscopeSign(horoscopeSign);
                        break;
                    }
                }
            }
        }

        return horoscope;
    }

    private Horoscope getDailyHoroscope() {
        Horoscope horoscope = getCommonHoroscope();
        horoscope.setPeriodType(PeriodType.DAILY);

        // Without an astro block the daily horoscope still carries the common fields.
        if (this.astro != null) {
            fillHoroscopeDailyMonthly(horoscope, Astro.getDaily(astro));
        }
        return horoscope;
    }

    private Horoscope getMonthlyHoroscope() {
        Horoscope horoscope = getCommonHoroscope();
        horoscope.setPeriodType(PeriodType.MONTHLY);

        if (this.astro != null) {
            fillHoroscopeDailyMonthly(horoscope, Astro.getMonthly(astro));
        }

        return horoscope;
    }

    /**
     * A null section leaves the horoscope with only its common fields.
     */
    private void fillHoroscopeDailyMonthly(Horoscope horoscope, DailyMonthlyInfo dailyMonthlyInfo) {
        if (horoscope == null || dailyMonthlyInfo == null) return;

        if (DailyMonthlyInfo.getData(dailyMonthlyInfo) != null) {
            horoscope.setHoroscopeImage(HoroscopeData.getHoroscopeImage(DailyMonthlyInfo.getData(dailyMonthlyInfo)));
            horoscope.setHoroscopeVideo(HoroscopeData.getHoroscopeVideo(DailyMonthlyInfo.getData(dailyMonthlyInfo)));
            horoscope.setDateLabel(HoroscopeData.getDate(DailyMonthlyInfo.getData(dailyMonthlyInfo)));
        }

        if (DailyMonthlyInfo.getTexte(dailyMonthlyInfo) != null) {
            Map<String, String> content = new HashMap<>();

            // Iterates the known part types rather than the map, so keys matching no part id are
            // dropped and null or empty texts skipped; each kept text is converted from HTML to
            // plain text. A present map with no qualifying entry still attaches an empty content
            // map.
            for (HoroscopePartType horoscopePartType : HoroscopePartType.values()) {
                if (DailyMonthlyInfo.getTexte(dailyMonthlyInfo).get(horoscopePartType.getId()) != null &&
                        !TextUtils.isEmpty(TextInfo.getText((TextInfo) DailyMonthlyInfo.getTexte(dailyMonthlyInfo).get(horoscopePartType.getId())))) {
                    content.put(horoscopePartType.getId(), Html.fromHtml(TextInfo.getText((TextInfo) DailyMonthlyInfo.getTexte(dailyMonthlyInfo).get(horoscopePartType.getId()))).toString());
                }
            }

            HoroscopeContent horoscopeContent = new HoroscopeContent();
            horoscopeContent.setNormalHoroscope(content);
            horoscope.setHoroscopeContent(horoscopeContent);
        }
    }


    private Horoscope getYearlyHoroscope() {
        Horoscope horoscope = getCommonHoroscope();
        horoscope.setPeriodType(PeriodType.YEARLY);

        if (this.astro != null && Astro.getYearly(astro) != null) {
            if (YearlyInfo.getData(Astro.getYearly(astro)) != null) {
                horoscope.setHoroscopeImage(HoroscopeData.getHoroscopeImage(YearlyInfo.getData(Astro.getYearly(astro))));
                horoscope.setHoroscopeVideo(HoroscopeData.getHoroscopeVideo(YearlyInfo.getData(Astro.getYearly(astro))));
                horoscope.setDateLabel(HoroscopeData.getDate(YearlyInfo.getData(Astro.getYearly(astro))));
            }

            // A null or empty array, or an empty first text, leaves the yearly horoscope without
            // content.
            if (YearlyInfo.getTexte(Astro.getYearly(astro)) != null && YearlyInfo.getTexte(Astro.getYearly(astro)).length > 0) {
                if (YearlyInfo.getTexte(Astro.getYearly(astro))[0] != null && !TextUtils.isEmpty(TextInfo.getText(YearlyInfo.getTexte(Astro.getYearly(astro))[0]))) {
                    String gluedHoroscope = TextInfo.getText(YearlyInfo.getTexte(Astro.getYearly(astro))[0]);
                    List<HoroscopePart> yearlyHoroscope = new ArrayList<>();

                    // category holds the heading of the part being collected; it starts empty so
                    // text before the first heading becomes a part with an empty category.
                    String category = "";
                    String content = "";

                    Pattern pattern = Pattern.compile(REGEX);
                    Matcher matcher = pattern.matcher(gluedHoroscope);

                    // Each heading closes the part opened by the previous one. Example:
                    // "intro<strong>Love</strong>A<strong>Work</strong>B" yields ("", "intro") and
                    // ("Love", "A") here and ("Work", "B") after the loop.
                    while (matcher.find()) {
                        // The matcher scans the original text while gluedHoroscope is cut after
                        // each heading, so indexOf locates the heading in the remaining text and
                        // everything before it is the previous part's body.
                        if (gluedHoroscope.indexOf(matcher.group(0)) >= 0) {
                            content = gluedHoroscope.substring(0, gluedHoroscope.indexOf(matcher.group(0)));

                            if (!TextUtils.isEmpty(content)) {
                                content = Html.fromHtml(content).toString().trim();
                            }

                            // Requiring a body or a heading keeps text that starts directly with a
                            // heading from producing an empty leading part.
                            if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(category)) {
                                yearlyHoroscope.add(new HoroscopePart(category, content));
                            }

                            category = matcher.group(0);

                            if (!TextUtils.isEmpty(category)) {
                                category = Html.fromHtml(category).toString().trim();
                            }

                            // Drops the consumed body and heading so the next indexOf and the
                            // final remainder start after this heading.
                            gluedHoroscope = gluedHoroscope.substring(gluedHoroscope.indexOf(matcher.group(0)) + matcher.group(0).length());
                        }
                    }

                    // the text after the last heading belongs to that heading
                    content = gluedHoroscope;
                    if (!TextUtils.isEmpty(content)) {
                        content = Html.fromHtml(content).toString().trim();
                    }

                    if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(category)) {
                        yearlyHoroscope.add(new HoroscopePart(category, content));
                    }

                    // Yearly content is an ordered list of parts rather than the keyed map used
                    // for daily and monthly.
                    HoroscopeContent horoscopeContent = new HoroscopeContent();
                    horoscopeContent.setYearlyHoroscope(yearlyHoroscope);
                    horoscope.setHoroscopeContent(horoscopeContent);
                }
            }
        }

        return horoscope;
    }
}
