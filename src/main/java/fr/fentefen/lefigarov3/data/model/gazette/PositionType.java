/*
 * Maps a position name in card data to an Android Gravity value. The empty name gives no gravity;
 * top and bottom give vertical gravities, and center centres on both axes.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

import android.view.Gravity;

public enum PositionType {

    /**
     * Position is the layout gravity of the legend on its card.
     */
    NOT_DEFINED("", Gravity.NO_GRAVITY),
    TOP("top", Gravity.TOP),
    CENTER("center", Gravity.CENTER),
    BOTTOM("bottom", Gravity.BOTTOM);

    private final String name;
    private final int position;

    PositionType(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

}
