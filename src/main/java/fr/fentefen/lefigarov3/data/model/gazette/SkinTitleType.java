package fr.fentefen.lefigarov3.data.model.gazette;

/**
 * The skin a card's title asks for by name; a name no skin has falls back to DEFAULT.
 */
public enum SkinTitleType {

    DEFAULT("default");

    private final String name;

    SkinTitleType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
