/*
 * Gson-mapped preparation details for a recipe: cooking and preparation times as whole numbers,
 * difficulty, category and yield, each mapped from a snake_case key.
 */
package fr.fentefen.lefigarov3.data.model.recipe;

import com.google.gson.annotations.SerializedName;

public class Realization {
    @SerializedName("cook_time")
    private int cookTime;
    @SerializedName("prep_time")
    private int preparationTime;
    private String difficulty;
    @SerializedName("recipe_category")
    private String recipeCategory;
    /**
     * The yield is kept as free text, not as a number of people.
     */
    @SerializedName("recipe_yield")
    private String persons;

    public int getCookTime() {
        return this.cookTime;
    }

    public String getDifficulty() {
        return this.difficulty;
    }

    public String getPersons() {
        return this.persons;
    }

    public int getPreparationTime() {
        return this.preparationTime;
    }

    public String getRecipeCategory() {
        return this.recipeCategory;
    }
}
