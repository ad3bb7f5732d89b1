package fr.fentefen.lefigarov3.ui.fragments.helpers;

/**
 * A screen that sends its page stat when its host shows it.
 */
public interface StatsSender {

    void sendStat();
}
