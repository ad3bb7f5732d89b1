/*
 * Gson-mapped media block of a card, stored by Card as JSON; raw animation and type strings are
 * resolved to enums on each call by linear lookup.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.FocusPoint;

public class CardMedia {

    private String animation;

    private String type;

    private String data;

    private String credit;

    private String color;

    @SerializedName("focus_point")
    private FocusPoint focusPoint;

    private String url;

    @SerializedName("xrg_author")
    private String xrgAuthor;

    private boolean videoHasSound;
    /**
     * Starts true; with this implicit no-argument constructor Gson keeps the initializer, so a
     * JSON block without videoLoop still loops.
     */
    private boolean videoLoop = true;

    /**
     * Unknown or null animation strings give NO_ANIMATION.
     */
    public AnimationType getAnimationType() {
        AnimationType animationType = AnimationType.NO_ANIMATION;
        for (AnimationType item : AnimationType.values()) {
            if (item.getName().equals(animation)) {
                animationType = item;
                break;
            }
        }
        return animationType;
    }

    public String getColor() {
        return color;
    }

    public String getCredit() {
        return credit;
    }

    public String getData() {
        return data;
    }

    public FocusPoint getFocusPoint() {
        return focusPoint;
    }

    /**
     * An empty type matches NOT_DEFINED, while a null or unrecognized one, such as "audio", falls
     * back to NOT_HANDLED.
     */
    public MediaType getMediaType() {
        MediaType mediaType = MediaType.NOT_HANDLED;

        for (MediaType item : MediaType.values()) {
            if (item.getName().equals(type)) {
                mediaType = item;
                break;
            }
        }
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getXrgAuthor() {
        return xrgAuthor;
    }

    public boolean isVideoHasSound() {
        return videoHasSound;
    }

    public boolean isVideoLoop() {
        return videoLoop;
    }

}
