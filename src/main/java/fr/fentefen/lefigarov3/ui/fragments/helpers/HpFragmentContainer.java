/*
 * Contract for containers: refresh and download actions plus label, URL and search-tag getters.
 */
package fr.fentefen.lefigarov3.ui.fragments.helpers;

public interface HpFragmentContainer {

    void itemsRefreshed();

    void makeDownload();

    String getLabel();

    String getUrl();

    String getSearchTag();

}
