/*
 * Holds one recipe ingredient and renders it as a single display line.
 */
package fr.fentefen.lefigarov3.data.model.recipe;

import android.text.TextUtils;

import fr.fentefen.lefigarov3.utils.UtilsBase;

public class Ingredient {
    private String name;
    private String unit;
    private double quantity;

    /**
     * Joins quantity, unit and name with single spaces, dropping a quantity of zero or less and
     * any null or empty part; quantity 0, no unit and name "sel" give "sel".
     */
    public String getFullText() {
        String text = "";

        if (quantity > 0) {
            text = text + UtilsBase.formatDouble(quantity);
        }

        if (!TextUtils.isEmpty(unit)) {
            text = text + (text.isEmpty() ? "" : " ") + unit;
        }

        if (!TextUtils.isEmpty(name)) {
            text = text + (text.isEmpty() ? "" : " ") + name;
        }
        return text;
    }
}
