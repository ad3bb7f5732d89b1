package fr.fentefen.lefigarov3.data.model.horoscope;

/**
 * Read by Gson from the horoscope_image JSON column. Any field may be null.
 */
public class HoroscopeImage {
    private String url;
    private String copyright;
    private String legend;

    public String getCopyright() {
        return copyright;
    }

    public String getLegend() {
        return legend;
    }

    public String getUrl() {
        return url;
    }
}
