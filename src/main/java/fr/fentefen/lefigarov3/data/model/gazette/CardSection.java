/*
 * Section target of a related link; Card stores it as JSON in the related_section column and
 * restores it into relatedSection.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

import com.google.gson.annotations.SerializedName;

public class CardSection {

    private String euid;

    private String source;

    private String title;

    @SerializedName("type_ranking")
    private String typeRanking;

    public String getEuid() {
        return euid;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeRanking() {
        return typeRanking;
    }

}
