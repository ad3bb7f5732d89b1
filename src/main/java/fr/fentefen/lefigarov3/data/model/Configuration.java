/*
 * Holds app settings as plain fields with defaults, read through getters. formatConfiguration
 * normalizes them once they are set: it raises ad periods to a floor, pulls each first-position
 * counter below its period, and clamps several ranges. It then parses four JSON strings with the
 * shared Gson instance into the flash offer list, the premium ad positions, the single
 * subscription item and the dynamic paywall. Getters read fields directly with no checks, so
 * before formatConfiguration runs, values may be out of range and the parsed members empty or
 * null. Only isCommentPremiumOnly combines its field with something else, the build flags.
 */
package fr.fentefen.lefigarov3.data.model;

import android.text.TextUtils;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.model.helper.DynamicPaywall;
import fr.fentefen.lefigarov3.data.model.helper.FlashOfferSubscriptionItem;
import fr.fentefen.lefigarov3.data.model.helper.FlashOfferSubscriptionJson;
import fr.fentefen.lefigarov3.data.model.helper.PremiumAdsInArticlesData;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    /**
     * Floor for nexusAds, adBetweenArticlesPeriodPremiumUser and diaporamaAdsPeriod in
     * formatConfiguration; with a period of 2, the matching first counter can be at most 1.
     */
    private static final int MINIMAL_AD_COUNTER = 2;

    private int firstPostrollVideoAd = 1;
    private int postrollVideoAdPeriod = 1;
    private int versionCode = 0;
    private int nexusAds = 3;
    /**
     * With the default nexusAds of 3 this stays 2, but if nexusAds ends up at 2,
     * formatConfiguration lowers it to 1.
     */
    private int initialNexusCounter = MINIMAL_AD_COUNTER;
    /**
     * With these -1 defaults, formatConfiguration raises diaporamaAdsPeriod to 2 but leaves this
     * counter at -1, since only counters at or above the period are lowered.
     */
    private int initialDiaporamaAdsCounter = -1;
    private int diaporamaAdsPeriod = -1;
    private int noSwipeNexusCounter = 5;
    private int articleFirstBlocPosition = 3;
    private int articleSecondBlocPosition = -1;
    private int articleThirdBlocPosition = -1;
    private int firstPrerollVideoAd = 1;
    private int prerollVideoAdPeriod = 1;
    private boolean isNexusEnable = true;
    private boolean isTaboolaEnable = true;
    private boolean isKruxEnable = false;
    private boolean isArticleTagsAfterBottomAds = false;
    private boolean isBannerArticleEnable = true;
    private int interstitialFirstInstallDelayDays = 5;
    private int intrastitialFirstInstallDelayDays = 4;
    private int blockInArticleAfterFirstInstallDelayDays = 4;
    private int blockInHPAfterFirstInstallDelayDays = 3;
    private boolean isHardCMPOn = false;
    private boolean canShowPremiumOptionInNotifications = false;
    private boolean isFirstBlocProgramDetail = true;
    private boolean isSecondBlocProgramDetail = true;
    private int favouriteBlocPosition = -1;
    private boolean isOtherAppButtonEnabled = false;
    private int adHpPositionPeriod = 10;
    private int adHpPositionFirst = 8;
    private boolean enableReportIssueAlsoForArticles = false;
    private int sevenLettersDailyLimit = 1;
    private int countItRightDailyLimit = 1;
    private boolean isMoreAuthorChiefActivated = false;
    private boolean isReportIssueAfterBottomAds = true;
    private boolean useNewGameHPCard = false;
    private int defaultSubscriptionPlan = 1;
    private boolean useAdSplashscreen = false;
    private boolean allowAppNexusBannerVideoDemand = false;
    private boolean gameAppAdInHpEnable = false;
    private int gameAppAdInHpPosition = 7;
    private int gameAppAdInHpVersion = 0;
    private int paywallVariant = 0;
    private int landingPageVariant = 0;
    private int electionsWidgetSubscribe = -1;
    private int electionsWidgetResults = -1;
    private String currentElections = null;
    private boolean boursePaywallDisplayed = false;
    private int displaySubscribeTop = -1;
    private int nemoKioskMaxDisplayHour = 11;
    private boolean hideMaUne = false;
    private boolean isFAConsentRestricted = false;
    private boolean isDynamicWidgetPeriod = false;
    private int promotionalOfferPresentationDuration = 3;
    private int promotionalOfferResetDuration = 365;
    private String hpSubscriptionTopBannerTitle = "À partir de 0,99€ le premier mois";
    private int androidInAppUpdateFlexibleDays = 7;
    private int androidInAppUpdateImmediateDays = 1;
    /**
     * Derived from singleSubscriptionJson in formatConfiguration; it is reset to null there, so it
     * stays null unless the parsed JSON passes every check.
     */
    private SingleSubscriptionItem singleSubscriptionItem = null;
    private String singleSubscriptionJson = "";
    private int kioskWidgetPosition = 5;
    private boolean isCommentPremiumOnly = false; // only applied for Nemo and Fenbelix Cuisine builds
    private boolean isRadioMenuEntryActive = false;
    private boolean isLivePostsEnabled = true;
    private int taboolaItemsInArticleDetails = 16;
    private String dynamicSplashConf = null;
    private String externalRecommendedContentProvider = "taboola";
    private int accessIpTimeAllowed = 24;
    private int minimumTimeBetweenIpCheck = 5;
    private boolean accessIpKillSwitch = false;
    private String fenbelixTvLiveUrl = "https://live2.creacast.com/myzentv-france/smil:myzentv-france.smil/playlist.m3u8";
    private int intelligentPaywallPosition = 0;
    private String flashOfferSubscriptionAndroid = "";
    private String flashOfferSubscription2023Android = "";
    /**
     * Filled by formatConfiguration from flashOfferSubscription2023Android only.
     */
    private List<FlashOfferSubscriptionItem> flashOffersSubscriptionItems = new ArrayList<>();
    private String dynamicPaywallJson = "";
    /**
     * Parsed from dynamicPaywallJson in formatConfiguration; null when the string is empty or
     * parsing throws.
     */
    private DynamicPaywall dynamicPaywall = null;
    private String premiumAdsInArticles = "";
    /**
     * Filled by formatConfiguration from the premiumAdsInArticles JSON string.
     */
    private List<Integer> premiumAdsInArticlesPosition = new ArrayList<>();
    private int premiumAdsinHpCap = 4;
    private int adBetweenArticlesFirstPositionPremiumUser = 3;
    private int adBetweenArticlesPeriodPremiumUser = 3;
    private int adBetweenArticlesCappingPremiumUser = 4;

    /**
     * Each period must be clamped before its counter, because the counter check reads the clamped
     * period; calling it again yields the same values, since every clamp and parse starts over
     * from the same fields.
     */
    public void formatConfiguration() {
        // Done first because initialNexusCounter and noSwipeNexusCounter are compared against it:
        // with nexusAds 1 and initialNexusCounter 2, this order gives nexusAds 2 and a counter of
        // 1. Reversed, the counter would drop to 0 against the unclamped 1.
        if (nexusAds < MINIMAL_AD_COUNTER) {
            nexusAds = MINIMAL_AD_COUNTER;
        }

        // Keeps the counter strictly below the period, e.g. nexusAds 4 with counter 6 gives a
        // counter of 3; negative counters are left unchanged.
        if (initialNexusCounter >= nexusAds) {
            initialNexusCounter = (nexusAds-1);
        }

        // Same floor-then-cap pair for premium users: a period of 1 becomes 2, and the default
        // first position 3 then drops to 1.
        if (adBetweenArticlesPeriodPremiumUser < MINIMAL_AD_COUNTER) {
            adBetweenArticlesPeriodPremiumUser = MINIMAL_AD_COUNTER;
        }

        if (adBetweenArticlesFirstPositionPremiumUser >= adBetweenArticlesPeriodPremiumUser) {
            adBetweenArticlesFirstPositionPremiumUser = (adBetweenArticlesPeriodPremiumUser-1);
        }

        // The default of -1 always takes this branch and becomes 2.
        if (diaporamaAdsPeriod < MINIMAL_AD_COUNTER) {
            diaporamaAdsPeriod = MINIMAL_AD_COUNTER;
        }

        if (initialDiaporamaAdsCounter >= diaporamaAdsPeriod) {
            initialDiaporamaAdsCounter = (diaporamaAdsPeriod-1);
        }

        // Never below nexusAds: with nexusAds 8 the default of 5 becomes 8, while nexusAds 3
        // leaves it at 5.
        if (noSwipeNexusCounter < nexusAds) {
            noSwipeNexusCounter = nexusAds;
        }

        // Position is at least 1 and the version is clamped to the range 0 to 2, so 5 becomes 2
        // and -3 becomes 0.
        if (gameAppAdInHpPosition < 1) {
            gameAppAdInHpPosition = 1;
        }
        if (gameAppAdInHpVersion < 0) {
            gameAppAdInHpVersion = 0;
        }
        if (gameAppAdInHpVersion > 2) {
            gameAppAdInHpVersion = 2;
        }

        // Presentation is clamped to 1 through 100 before reset is compared with it, e.g.
        // presentation 150 and reset 30 end up 100 and 100.
        if (promotionalOfferPresentationDuration < 1) {
            promotionalOfferPresentationDuration = 1;
        }
        if (promotionalOfferPresentationDuration > 100) {
            promotionalOfferPresentationDuration = 100;
        }

        if (promotionalOfferResetDuration < promotionalOfferPresentationDuration) {
            promotionalOfferResetDuration = promotionalOfferPresentationDuration;
        }

        // Cleared first so an empty string or a failed parse leaves an empty list rather than
        // stale items; any exception from Gson or addAll is swallowed with the same result.
        flashOffersSubscriptionItems.clear();
        if (!TextUtils.isEmpty(flashOfferSubscription2023Android)) {
            try {
                FlashOfferSubscriptionJson json = CommonsLowerBase.sGson.fromJson(flashOfferSubscription2023Android, FlashOfferSubscriptionJson.class);
                if (json != null) {
                    flashOffersSubscriptionItems.addAll(json.getSpecialSubscriptionPromotionItems());
                }
            } catch (Exception ex) {
            }
        }

        // Positions are copied only when the parsed object holds a non-null, non-empty list;
        // otherwise the list stays empty.
        premiumAdsInArticlesPosition.clear();
        if (!TextUtils.isEmpty(premiumAdsInArticles)) {
            try {
                PremiumAdsInArticlesData premiumAdsInArticlesData = CommonsLowerBase.sGson.fromJson(premiumAdsInArticles, PremiumAdsInArticlesData.class);
                if (premiumAdsInArticlesData != null && premiumAdsInArticlesData.getPremiumAdsInArticles() != null
                        && premiumAdsInArticlesData.getPremiumAdsInArticles().size() > 0) {
                    premiumAdsInArticlesPosition.addAll(premiumAdsInArticlesData.getPremiumAdsInArticles());
                }
            } catch (Exception ex) {
            }
        }

        // Accepted only when the item is non-null, offers monthly or yearly, and has a plan from 0
        // to 2; a plan of 3 or both periods unavailable leaves it null.
        singleSubscriptionItem = null;
        if (!TextUtils.isEmpty(singleSubscriptionJson)) {
            try {
                SingleSubscriptionItem singleSubscription = CommonsLowerBase.sGson.fromJson(singleSubscriptionJson, SingleSubscriptionItem.class);
                if ((singleSubscription != null) && (singleSubscription.isMonthlyAvailable() || singleSubscription.isYearlyAvailable()) && singleSubscription.getPlan() >= 0 && singleSubscription.getPlan() <= 2) {
                    singleSubscriptionItem = singleSubscription;
                }
            } catch (Exception ex) {
            }
        }

        // Unlike the single subscription, any non-null parse result is kept without further
        // checks.
        dynamicPaywall = null;
        if (!TextUtils.isEmpty(dynamicPaywallJson)) {
            try {
                dynamicPaywall = CommonsLowerBase.sGson.fromJson(dynamicPaywallJson, DynamicPaywall.class);
            } catch (Exception ex) {
            }
        }
    }

    public int getFirstPostrollVideoAd() {
        return firstPostrollVideoAd;
    }

    public int getPostrollVideoAdPeriod() {
        return postrollVideoAdPeriod;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getNexusAds() {
        return nexusAds;
    }

    public int getInitialNexusCounter() {
        return initialNexusCounter;
    }

    public int getInitialDiaporamaAdsCounter() {
        return initialDiaporamaAdsCounter;
    }

    public int getDiaporamaAdsPeriod() {
        return diaporamaAdsPeriod;
    }

    public int getNoSwipeNexusCounter() {
        return noSwipeNexusCounter;
    }

    public int getArticleFirstBlocPosition() {
        return articleFirstBlocPosition;
    }

    public int getArticleSecondBlocPosition() {
        return articleSecondBlocPosition;
    }

    public int getArticleThirdBlocPosition() {
        return articleThirdBlocPosition;
    }

    public int getFirstPrerollVideoAd() {
        return firstPrerollVideoAd;
    }

    public int getPrerollVideoAdPeriod() {
        return prerollVideoAdPeriod;
    }

    public boolean isNexusEnable() {
        return isNexusEnable;
    }

    public boolean isTaboolaEnable() {
        return isTaboolaEnable;
    }

    public boolean isKruxEnable() {
        return isKruxEnable;
    }

    public boolean isArticleTagsAfterBottomAds() {
        return isArticleTagsAfterBottomAds;
    }

    public boolean isBannerArticleEnable() { return isBannerArticleEnable; }

    public int getInterstitialFirstInstallDelayDays() {
        return interstitialFirstInstallDelayDays;
    }

    public int getIntrastitialFirstInstallDelayDays() {
        return intrastitialFirstInstallDelayDays;
    }

    public int getBlockInArticleAfterFirstInstallDelayDays() {
        return blockInArticleAfterFirstInstallDelayDays;
    }

    public int getBlockInHPAfterFirstInstallDelayDays() {
        return blockInHPAfterFirstInstallDelayDays;
    }

    public boolean isHardCMPOn() {
        return isHardCMPOn;
    }

    public boolean isCanShowPremiumOptionInNotifications() {
        return canShowPremiumOptionInNotifications;
    }

    public boolean isFirstBlocProgramDetail() {
        return isFirstBlocProgramDetail;
    }

    public boolean isSecondBlocProgramDetail() {
        return isSecondBlocProgramDetail;
    }

    public int getFavouriteBlocPosition() {
        return favouriteBlocPosition;
    }

    public boolean isOtherAppButtonEnabled() {
        return isOtherAppButtonEnabled;
    }

    public int getAdHpPositionPeriod() {
        return adHpPositionPeriod;
    }

    public int getAdHpPositionFirst() {
        return adHpPositionFirst;
    }

    public boolean isEnableReportIssueAlsoForArticles() {
        return enableReportIssueAlsoForArticles;
    }

    public int getSevenLettersDailyLimit() {
        return sevenLettersDailyLimit;
    }

    public int getCountItRightDailyLimit() {
        return countItRightDailyLimit;
    }

    public boolean isMoreAuthorChiefActivated() {
        return isMoreAuthorChiefActivated;
    }

    public boolean isReportIssueAfterBottomAds() {
        return isReportIssueAfterBottomAds;
    }

    public boolean isUseNewGameHPCard() {
        return useNewGameHPCard;
    }

    public int getDefaultSubscriptionPlan() { return defaultSubscriptionPlan; }

    public boolean isUseAdSplashscreen() {
        return useAdSplashscreen;
    }

    public boolean isAllowAppNexusBannerVideoDemand() {return allowAppNexusBannerVideoDemand; }

    public boolean isGameAppAdInHpEnable() { return gameAppAdInHpEnable; }

    public int getGameAppAdInHpPosition() { return gameAppAdInHpPosition; }

    public int getGameAppAdInHpVersion() { return gameAppAdInHpVersion; }

    public int getPaywallVariant() { return paywallVariant; }

    public int getLandingPageVariant() { return landingPageVariant; }

    public int getElectionsWidgetSubscribe() {
        return electionsWidgetSubscribe;
    }

    public int getElectionsWidgetResults() {
        return electionsWidgetResults;
    }

    public String getCurrentElections() {
        return currentElections;
    }

    public boolean isBoursePaywallDisplayed() {
        return boursePaywallDisplayed;
    }

    public int getDisplaySubscribeTop() {
        return displaySubscribeTop;
    }
    public int getNemoKioskMaxDisplayHour() {
        return nemoKioskMaxDisplayHour;
    }

    public boolean isHideMaUne(){return hideMaUne;}

    public boolean isFAConsentRestricted() {
        return isFAConsentRestricted;
    }

    public boolean isDynamicWidgetPeriod() {
        return isDynamicWidgetPeriod;
    }

    public int getPromotionalOfferPresentationDuration() { return promotionalOfferPresentationDuration; }

    public int getPromotionalOfferResetDuration() { return promotionalOfferResetDuration; }

    public String getHpSubscriptionTopBannerTitle() { return hpSubscriptionTopBannerTitle; }

    public int getAndroidInAppUpdateFlexibleDays() { return androidInAppUpdateFlexibleDays; }

    public int getAndroidInAppUpdateImmediateDays() { return androidInAppUpdateImmediateDays; }

    /**
     * Null unless formatConfiguration accepted a parsed item.
     */
    public SingleSubscriptionItem getSingleSubscriptionItem() { return singleSubscriptionItem; }

    public int getKioskWidgetPosition() {
        return kioskWidgetPosition;
    }

    /**
     * True only when the setting is on and the build is a Nemo or Cuisine build; in other builds
     * the field is ignored.
     */
    public boolean isCommentPremiumOnly() {
        return isCommentPremiumOnly && (CommonsBase.IS_NEMO_BUILD || CommonsBase.IS_CUISINE_BUILD);
    }

    public boolean isRadioMenuEntryActive() {
        return isRadioMenuEntryActive;
    }

    public boolean isLivePostsEnabled() {
        return isLivePostsEnabled;
    }

    public int getTaboolaItemsInArticleDetails() {
        return taboolaItemsInArticleDetails;
    }

    public String getDynamicSplashConf() {
        return dynamicSplashConf;
    }

    public String getExternalRecommendedContentProvider() {
        return externalRecommendedContentProvider;
    }

    public int getAccessIpTimeAllowed() {
        return accessIpTimeAllowed;
    }

    public int getMinimumTimeBetweenIpCheck() { return minimumTimeBetweenIpCheck; }

    public boolean isAccessIpKillSwitch() {
        return accessIpKillSwitch;
    }

    public String getFenbelixTvLiveUrl() {
        return fenbelixTvLiveUrl;
    }

    public int getIntelligentPaywallPosition() {
        return intelligentPaywallPosition;
    }

    /**
     * Returns the same list instance that formatConfiguration clears and refills, so a held
     * reference changes on the next call.
     */
    public List<FlashOfferSubscriptionItem> getFlashOffersSubscriptionItems() { return flashOffersSubscriptionItems; }

    public DynamicPaywall getDynamicPaywall() {
        return dynamicPaywall;
    }

    /**
     * Same live list instance as the flash offers; empty when the JSON was blank, invalid or had
     * no positions.
     */
    public List<Integer> getPremiumAdsInArticlesPosition() { return premiumAdsInArticlesPosition; }

    public int getAdBetweenArticlesCappingPremiumUser() { return adBetweenArticlesCappingPremiumUser; }

    public int getAdBetweenArticlesFirstPositionPremiumUser() { return adBetweenArticlesFirstPositionPremiumUser; }

    public int getAdBetweenArticlesPeriodPremiumUser() { return adBetweenArticlesPeriodPremiumUser;}

    public int getPremiumAdsinHpCap() { return premiumAdsinHpCap; }
}
