package fr.fentefen.lefigarov3.ui.views;

/**
 * Told when a window resize (multi-window) switches the layout between phone and tablet
 * (UtilsBase.handleMultiWindows).
 */
public interface MultiWindowChanged {

    void multiWindowHasChanged();
}
