/*
 * Declares two screen actions: opening favourites and cancelling the live.
 */
package fr.fentefen.lefigarov3.ui.activities.helper;

/**
 * The main screen.
 */
public interface MainActivityInterface {

    void openFavourites();

    void cancelLive(boolean cancel);
}
