package fr.fentefen.lefigarov3.data.model;

/**
 * An article known only by its remote id (and title), linked from another article, a story card or a push.
 */
public class LinkedArticle {

    private String remoteId;
    private String title;
    private String url;
    private String source;
    private long categoryId;

    public String getRemoteId() { return remoteId; }

    public void setRemoteId(String remoteId) { this.remoteId = remoteId; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getUrl() { return url; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public long getCategoryId() { return categoryId; }

    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
}
