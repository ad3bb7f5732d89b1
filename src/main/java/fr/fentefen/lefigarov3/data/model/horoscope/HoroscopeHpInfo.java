/*
 * Fixed table of four horoscope entries, each tying a string id to four string resources, a
 * PeriodType, a HoroscopeType and a URL path segment. getHoroscopeHpInfoById maps an id back to
 * its entry.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

import fr.fentefen.horoscope.R;

public enum HoroscopeHpInfo {
    /**
     * Each constant pairs a period with a type; e.g. CHINESE_DAILY combines PeriodType.DAILY,
     * HoroscopeType.CHINESE and the path "horoscope-chinois/quotidien". There is no chinese
     * monthly or yearly entry.
     */
    NORMAL_DAILY("normal_daily", R.string.horoscope_normal_daily_title, R.string.horoscope_normal_daily_text, R.string.horoscope_normal_daily_label, R.string.horoscope_normal_daily_back_hp, PeriodType.DAILY, HoroscopeType.NORMAL, "horoscope/quotidien"),
    NORMAL_MONTHLY("normal_monthly", R.string.horoscope_normal_monthly_title, R.string.horoscope_normal_monthly_text, R.string.horoscope_normal_monthly_label, R.string.horoscope_normal_monthly_back_hp, PeriodType.MONTHLY, HoroscopeType.NORMAL, "horoscope/mensuel"),
    NORMAL_YEARLY("normal_yearly", R.string.horoscope_normal_yearly_title, R.string.horoscope_normal_yearly_text, R.string.horoscope_normal_yearly_label, R.string.horoscope_normal_yearly_back_hp, PeriodType.YEARLY, HoroscopeType.NORMAL, "horoscope/annuel"),
    CHINESE_DAILY("chinese_daily", R.string.horoscope_chinese_daily_title, R.string.horoscope_chinese_daily_text, R.string.horoscope_chinese_daily_label, R.string.horoscope_chinese_daily_back_hp, PeriodType.DAILY, HoroscopeType.CHINESE, "horoscope-chinois/quotidien");

    private String id;
    private int titleId;
    private int textId;
    private int labelId;
    private int backHpId;
    private PeriodType periodType;
    private HoroscopeType horoscopeType;
    /**
     * Stored with no leading or trailing slash.
     */
    private String urlPartPath;

    HoroscopeHpInfo(String id, int titleId, int textId, int labelId, int backHpId, PeriodType periodType, HoroscopeType horoscopeType, String urlPartPath) {
        this.id = id;
        this.titleId = titleId;
        this.textId = textId;
        this.labelId = labelId;
        this.backHpId = backHpId;
        this.periodType = periodType;
        this.horoscopeType = horoscopeType;
        this.urlPartPath = urlPartPath;
    }

    /**
     * Linear scan over values(). It returns null when no id matches, including for a null id,
     * since equals(null) is false. Ids compare case-sensitively, so "Normal_daily" finds nothing.
     */
    public static HoroscopeHpInfo getHoroscopeHpInfoById(String id) {
        HoroscopeHpInfo[] values = values();

        for(HoroscopeHpInfo horoscopeHpInfo : values) {
            if(horoscopeHpInfo.getId().equals(id)) {
                return horoscopeHpInfo;
            }
        }

        return null;
    }

    public int getBackHpId() {
        return backHpId;
    }

    public HoroscopeType getHoroscopeType() {
        return horoscopeType;
    }

    public String getId() {
        return id;
    }

    public int getLabelId() {
        return labelId;
    }

    public PeriodType getPeriodType() {
        return periodType;
    }

    public int getTextId() {
        return textId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getUrlPartPath() {
        return urlPartPath;
    }
}
