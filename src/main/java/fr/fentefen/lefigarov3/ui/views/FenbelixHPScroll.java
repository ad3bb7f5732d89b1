/*
 * Lets callers read a scroll value and scroll back to the top.
 */
package fr.fentefen.lefigarov3.ui.views;

public interface FenbelixHPScroll {
    public int getScrollValue();

    public void scrollToTop();

}
