package fr.fentefen.lefigarov3.helpers;

/**
 * An activity that shows the main interstitial ad.
 */
public interface MainInterstitialHost {

    void interstitialDisplayed();

    void interstitialFailed();
}
