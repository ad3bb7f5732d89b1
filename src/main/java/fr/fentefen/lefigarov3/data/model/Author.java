package fr.fentefen.lefigarov3.data.model;

/**
 * An author of a legacy article.
 */
public class Author {

    private String id;
    private String name;

    public String getId() { return id; }

    public String getName() { return name; }
}
