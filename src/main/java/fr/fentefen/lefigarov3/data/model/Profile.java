package fr.fentefen.lefigarov3.data.model;

/**
 * How an article is shown in a list: its profile type (an EMPHASIS_PROFILE or DEFAULT_PROFILE name), with the title,
 * subtitle and image that the profile displays.
 */
public class Profile {

    private String type;
    private String title;
    private String subTitle;
    private String image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
