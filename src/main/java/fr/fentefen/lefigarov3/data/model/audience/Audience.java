package fr.fentefen.lefigarov3.data.model.audience;

import java.util.List;

/**
 * The TV audience block of a legacy article: a title and the programmes it lists.
 */
public class Audience {

    private String title;
    private List<Object> broadcasts;

    public String getTitle() { return title; }

    public List<Object> getBroadcasts() { return broadcasts; }
}
