package fr.fentefen.lefigarov3.data.model;

import android.view.Gravity;

/**
 * An alignment named in the server's data ("left|top"); the values are Gravity flags to combine.
 */
public enum Alignment {

    LEFT("left", Gravity.LEFT),
    RIGHT("right", Gravity.RIGHT),
    TOP("top", Gravity.TOP),
    BOTTOM("bottom", Gravity.BOTTOM),
    CENTER("center", Gravity.CENTER),
    CENTER_HORIZONTAL("center_horizontal", Gravity.CENTER_HORIZONTAL),
    CENTER_VERTICAL("center_vertical", Gravity.CENTER_VERTICAL);

    private final String name;
    private final int value;

    Alignment(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
