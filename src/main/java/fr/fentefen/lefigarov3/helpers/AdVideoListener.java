package fr.fentefen.lefigarov3.helpers;

/**
 * Told when a video ad is over (played, failed or asking for the content back).
 */
public interface AdVideoListener {

    void adFinished();
}
