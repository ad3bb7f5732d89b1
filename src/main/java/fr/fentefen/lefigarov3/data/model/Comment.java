/*
 * Holds one article comment and its replies. The legacy constructor turns a seconds string into
 * milliseconds, and the other constructor stores each value as given. Replies sit in a mutable
 * list: addComment appends to it and setComments replaces it. Level, first, expanded and the two
 * last-of-branch flags are plain fields that callers set after the objects are built, so a new
 * comment starts at level 0 with every flag false.
 */
package fr.fentefen.lefigarov3.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment of an article and its replies, with the display state of the comments list (level in the reply
 * tree, expanded, first, last of its level-1 / level-2 branch). userType: 0 standard, 1 premium, 2 journalist.
 */
public class Comment {

    private String id;
    private String comment;
    private String name;
    private String imageUrl;
    private int userType;
    private long timestamp;
    private int repliedCount;
    /**
     * Starts as an empty list, so addComment works right after either constructor; setComments can
     * swap in another list, and later addComment calls then go to that list.
     */
    private List<Comment> comments = new ArrayList<>();
    private int level;
    private boolean first;
    private boolean expanded;
    private boolean lastLevel1;
    private boolean lastLevel2;

    /** A comment of the legacy web service, whose timestamp is in seconds. */
    public Comment(String id, String comment, String name, String imageUrl, String timestamp) {
        this.id = id;
        this.comment = comment;
        this.name = name;
        this.imageUrl = imageUrl;
        try {
            // Seconds become milliseconds, so "90" is stored as 90000.
            this.timestamp = Long.parseLong(timestamp) * 1000L;
        } catch (NumberFormatException e) {
            // Long.parseLong also throws NumberFormatException for null or "", so a missing or
            // non-numeric timestamp leaves 0 rather than failing the constructor.
            this.timestamp = 0L;
        }
    }

    public Comment(String id, String comment, String name, int userType, long timestamp, int repliedCount) {
        this.id = id;
        this.comment = comment;
        this.name = name;
        this.userType = userType;
        this.timestamp = timestamp;
        this.repliedCount = repliedCount;
    }

    public String getId() { return id; }

    public String getComment() { return comment; }

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

    public int getUserType() { return userType; }

    public long getTimestamp() { return timestamp; }

    public int getRepliedCount() { return repliedCount; }

    public List<Comment> getComments() { return comments; }

    public void setComments(List<Comment> comments) { this.comments = comments; }

    public void addComment(Comment comment) { comments.add(comment); }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean isFirst() { return first; }

    public void setFirst(boolean first) { this.first = first; }

    public boolean isExpanded() { return expanded; }

    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    public boolean isLastLevel1() { return lastLevel1; }

    public void setLastLevel1(boolean lastLevel1) { this.lastLevel1 = lastLevel1; }

    public boolean isLastLevel2() { return lastLevel2; }

    public void setLastLevel2(boolean lastLevel2) { this.lastLevel2 = lastLevel2; }
}
