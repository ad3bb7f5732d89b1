/*
 * Media kinds keyed by the raw type string that CardMedia.getMediaType matches against.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

public enum MediaType {

    /**
     * Matches an empty type string, unlike NOT_HANDLED, which is the fallback for no match.
     */
    NOT_DEFINED(""),
    EMBED("html"),
    URL("url"),
    GIF("gif"),
    DIGIT("digit"),
    QUOTE("xrg"),
    YOUTUBE("youtube"),
    BRIGHTCOVE("brightcove"),
    IMAGE("image"),
    NOT_HANDLED("not_handled");

    private final String name;

    MediaType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
