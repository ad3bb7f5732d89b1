package fr.fentefen.lefigarov3.helpers;

import android.view.View;

/**
 * Collects the article's summary headers (anchor and view) so the summary can scroll to them.
 */
public interface SummaryHost {

    void putSummaryHeader(String url, View view);
}
