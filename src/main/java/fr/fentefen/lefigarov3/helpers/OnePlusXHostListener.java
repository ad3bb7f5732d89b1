package fr.fentefen.lefigarov3.helpers;

import java.util.Map;

/**
 * Receives the 1plusX audience keywords fetched for a page.
 */
public interface OnePlusXHostListener {

    void setOnePlusXAudience(Map<String, String> audience);
}
