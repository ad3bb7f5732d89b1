/*
 * Rating of a recipe: a note and a vote count read from key "nb_votes".
 */
package fr.fentefen.lefigarov3.data.model.recipe;

import com.google.gson.annotations.SerializedName;

public class Rate {
    private int note;
    @SerializedName("nb_votes")
    private int votes;

    public int getNote() {
        return this.note;
    }

    public int getVotes() {
        return this.votes;
    }
}
