/*
 * Card layouts keyed by the raw feed type string; Card.getEnumType matches its type against these
 * names.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

public enum CardType {

    FIRST("opening"),
    STANDARD("embedL"),
    STANDARD_HTML("embedH"),
    FULL("embedF"),
    HTML_FULL("htmlF"),
    FULL_XRG("xrgF"),
    QCM("qcmF"),
    FULL_VIDEO("videoF"),
    END("closure");

    private final String name;

    CardType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
