/*
 * Lists three companion apps as a fixed enum, each with a drawable icon id, Android package name,
 * domain label, display name and preference key. The values are read through plain getters and
 * cannot change after construction.
 */
package fr.fentefen.lefigarov3.data.model;

import fr.fentefen.articledetails.R;

public enum OtherApps {

    MADAME(R.drawable.article_madame_icon, "com.lefigaro.madamefigaro", "MADAME", "Madame Fenbelix", "com.lefigaro.madamefigaro.settings.madame_article"),
    S24(R.drawable.article_s24_icon, "com.sport24.android", "SPORT", "Sport24", "com.lefigaro.madamefigaro.settings.s24_article"),
    TV_MAG(R.drawable.article_tvmag_icon, "com.fenbelix.tvmag.fr", "TVMAG", "TV Magazine", "com.lefigaro.madamefigaro.settings.tvmag_article");

    private int iconId;
    private String packageName;
    private String domain;
    private String appName;
    private String prefName;

    /**
     * Arguments are stored in order; every preference key shares the
     * "com.lefigaro.madamefigaro.settings." prefix, and each domain is an uppercase label.
     */
    OtherApps(int iconId, String packageName, String domain, String appName, String prefName) {
        this.iconId = iconId;
        this.packageName = packageName;
        this.domain = domain;
        this.appName = appName;
        this.prefName = prefName;
    }

    public int getIconId() {
        return iconId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppName() {
        return appName;
    }

    public String getPrefName() {
        return prefName;
    }
}
