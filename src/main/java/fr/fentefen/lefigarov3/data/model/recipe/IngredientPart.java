/*
 * Groups a titled section of a recipe's ingredients, holding structured Ingredient entries plus
 * free-text extras from key "other_ingredients", and flattens both into display lines.
 */
package fr.fentefen.lefigarov3.data.model.recipe;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IngredientPart {
    private String title;
    private List<Ingredient> ingredients;
    @SerializedName("other_ingredients")
    private List<String> otherIngredients;

    public List<Ingredient> getIngredients() {
        return this.ingredients;
    }

    public List<String> getOtherIngredients() {
        return this.otherIngredients;
    }

    /**
     * Builds a new list on each call: structured ingredients first, in order, each added even when
     * getFullText yields an empty string, then the free-text extras that are neither null nor
     * empty; a null list adds nothing.
     */
    public List<String> getText() {
        List<String> text = new ArrayList<>();

        if (ingredients != null) {
            for (Ingredient ingredient : ingredients) {
                text.add(ingredient.getFullText());
            }
        }

        if (otherIngredients != null) {
            for (String ingredient : otherIngredients) {
                if (!TextUtils.isEmpty(ingredient)) {
                    text.add(ingredient);
                }
            }
        }

        return text;
    }

    public String getTitle() {
        return this.title;
    }
}
