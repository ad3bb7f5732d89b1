/*
 * Holds ad placement ids in phone and tablet pairs. Each getter reads the static
 * CommonsBase.sIsTabletVersion flag on every call and returns the tablet field when it is true,
 * otherwise the phone field.
 */
package fr.fentefen.lefigarov3.data.model;

import fr.fentefen.lefigarov3.CommonsBase;

public class AdsSections {

    private String nexusArticleBannerId;
    private String nexusArticleBannerIdTablet;


    private String nexusArticleBlock2Id;
    private String nexusArticleBlock2IdTablet;

    private String nexusArticleBlock3Id;
    private String nexusArticleBlock3IdTablet;


    private String nexusArticleBlockId;
    private String nexusArticleBlockIdTablet;

    private String nexusInterstitialId;
    private String nexusInterstitialIdTablet;

    /**
     * The flag is read when the getter is called, so changing it later switches which id comes
     * back. A null in the chosen field is returned as is; there is no fallback to the other
     * variant.
     */
    public String getNexusArticleBannerId() {
        if (CommonsBase.sIsTabletVersion) return nexusArticleBannerIdTablet;
        return nexusArticleBannerId;
    }

    public String getNexusArticleBlock2Id() {
        if (CommonsBase.sIsTabletVersion) return nexusArticleBlock2IdTablet;
        return nexusArticleBlock2Id;
    }

    public String getNexusArticleBlock3Id() {
        if (CommonsBase.sIsTabletVersion) return nexusArticleBlock3IdTablet;
        return nexusArticleBlock3Id;
    }

    public String getNexusArticleBlockId() {
        if (CommonsBase.sIsTabletVersion) return nexusArticleBlockIdTablet;
        return nexusArticleBlockId;
    }

    public String getNexusInterstitialId() {
        if (CommonsBase.sIsTabletVersion) return nexusInterstitialIdTablet;
        return nexusInterstitialId;
    }
}
