package fr.fentefen.lefigarov3.data.model.tags;

import java.util.ArrayList;
import java.util.List;

/**
 * A family of hot tags (ArticleCommons.sTagsFamily); the tags of a search family are offered on the search screen.
 */
public class TagFamily {

    private boolean search;
    private List<Tag> tags = new ArrayList<>();

    public boolean isSearch() { return search; }

    public List<Tag> getTags() { return tags; }

    public void addTag(Tag tag) { tags.add(tag); }
}
