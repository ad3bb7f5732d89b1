/*
 * Callback that takes a scrolled y amount and sets a bar's alpha from it.
 */
package fr.fentefen.lefigarov3.ui.views;

public interface FenbelixHPScrollReceiver {
    public void setBarAlpha(int yScrolled);
}
