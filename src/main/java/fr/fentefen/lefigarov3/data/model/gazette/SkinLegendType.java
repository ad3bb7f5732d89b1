/*
 * Legend skins pairing the raw skin name with a colour resource id, looked up by
 * CardLegend.getSkinType.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

import fr.fentefen.gazette.R;

public enum SkinLegendType {

    /**
     * Carries 0 instead of a colour resource id and is what an unmatched skin resolves to.
     */
    NOT_DEFINED("", 0),
    BURGUNDY("burgundy", R.color.gazette_burgundy_color),
    YELLOW("yellow", R.color.gazette_yellow_color),
    BLACK("black", R.color.gazette_black_color);

    private final String name;
    private final int color;

    SkinLegendType(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

}
