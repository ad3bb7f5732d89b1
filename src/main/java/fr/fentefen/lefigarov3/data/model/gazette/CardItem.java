/*
 * Shared base for text items on a card, turning the raw animation and position strings into enum
 * values and leaving skin to subclasses that map it to their own enum.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

public abstract class CardItem {

    private String animation;

    private String position;

    private String label;

    protected String skin;

    /**
     * Returns the first AnimationType whose name equals the raw string; null or unknown values
     * fall back to NO_ANIMATION.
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

    public String getLabel() {
        return label;
    }

    /**
     * Same lookup for position, with NOT_DEFINED as the fallback.
     */
    public PositionType getPositionType() {
        PositionType positionType = PositionType.NOT_DEFINED;
        for (PositionType item : PositionType.values()) {
            if (item.getName().equals(position)) {
                positionType = item;
                break;
            }
        }
        return positionType;
    }

}
