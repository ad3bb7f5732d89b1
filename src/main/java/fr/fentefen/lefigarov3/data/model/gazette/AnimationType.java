package fr.fentefen.lefigarov3.data.model.gazette;

public enum AnimationType {

    /**
     * Matches only an empty animation string; null or unknown values fall back to it as well.
     */
    NO_ANIMATION(""),
    TYPE_ON("type_on");

    private final String name;

    AnimationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
