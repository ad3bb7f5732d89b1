package fr.fentefen.lefigarov3.ui.fragments.helpers;

/**
 * A search screen holding the current query.
 */
public interface SearchSentence {

    /**
     * The query when it can be searched, else null.
     */
    String isSearchValid();

    void setSearchSentence(String sentence);
}
