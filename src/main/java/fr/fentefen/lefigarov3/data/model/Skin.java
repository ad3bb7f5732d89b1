package fr.fentefen.lefigarov3.data.model;

/**
 * The look of a section (configuration "skins", by name): colours as "#RRGGBB" strings, a logo url or a title.
 */
public class Skin {

    private String mainColor;
    private String secondaryColor;
    private String backgroundColor;
    private String logo;
    private String title;

    public String getMainColor() { return mainColor; }

    public void setMainColor(String mainColor) { this.mainColor = mainColor; }

    public String getSecondaryColor() { return secondaryColor; }

    public void setSecondaryColor(String secondaryColor) { this.secondaryColor = secondaryColor; }

    public String getBackgroundColor() { return backgroundColor; }

    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }

    public String getLogo() { return logo; }

    public String getTitle() { return title; }
}
