/*
 * Gson-mapped recipe body tying together chef, partner, preparation details, rating, advice,
 * ingredient sections, ordered steps and related recipe references; any part absent from the JSON
 * stays null.
 */
package fr.fentefen.lefigarov3.data.model.recipe;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.graphql.recipe.Step;

import java.util.List;

public class Recipe {
    private String chief;
    @SerializedName("realisation")
    private Realization realization;
    private String partner;
    private Rate rate;
    private Advice advice;
    private List<IngredientPart> ingredients;
    /**
     * Steps are read from JSON key "recipe" and use the Step type from the graphql model package,
     * not this one.
     */
    @SerializedName("recipe")
    private List<Step> steps;
    @SerializedName("other_recipes")
    private List<String> otherRecipes;

    public boolean canShowRating() {
        if (this.rate != null) {
            this.rate.getVotes();
        }
        return false;
    }

    public Advice getAdvice() {
        return this.advice;
    }

    public String getChief() {
        return this.chief;
    }

    public List<IngredientPart> getIngredients() {
        return this.ingredients;
    }

    public List<String> getOtherRecipes() {
        return this.otherRecipes;
    }

    public String getPartner() {
        return this.partner;
    }

    public Rate getRate() {
        return this.rate;
    }

    public Realization getRealization() {
        return this.realization;
    }

    public List<Step> getSteps() {
        return this.steps;
    }

    /**
     * Returns 0 when no rating was received, so callers need no null check on rate.
     */
    public int getVotes() {
        return ((rate != null) ? rate.getVotes() : 0);
    }
}
