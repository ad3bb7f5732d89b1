/*
 * Card title or subtitle text whose skin string selects a SkinTitleType style.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

public class CardTitle extends CardItem {

    /**
     * An unmatched or null skin gives DEFAULT rather than a not-defined value.
     */
    public SkinTitleType getSkinType() {
        SkinTitleType skinType = SkinTitleType.DEFAULT;
        for (SkinTitleType item : SkinTitleType.values()) {
            if (item.getName().equals(skin)) {
                skinType = item;
                break;
            }
        }
        return skinType;
    }

}
