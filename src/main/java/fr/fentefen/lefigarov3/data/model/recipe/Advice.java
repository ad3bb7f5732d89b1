/*
 * Gson-mapped advice for a recipe: a media reference read from key "mediaref" and text from "txt";
 * only the text can be replaced.
 */
package fr.fentefen.lefigarov3.data.model.recipe;

import com.google.gson.annotations.SerializedName;

public class Advice {
    @SerializedName("mediaref")
    private String media;
    @SerializedName("txt")
    private String text;

    public String getMedia() {
        return this.media;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
