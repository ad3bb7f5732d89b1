/*
 * Card legend text whose skin string selects a legend colour from SkinLegendType.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

public class CardLegend extends CardItem {

    /**
     * An unmatched or null skin gives NOT_DEFINED, whose colour is 0.
     */
    public SkinLegendType getSkinType() {
        SkinLegendType skinType = SkinLegendType.NOT_DEFINED;
        for (SkinLegendType item : SkinLegendType.values()) {
            if (item.getName().equals(skin)) {
                skinType = item;
                break;
            }
        }
        return skinType;
    }

}
