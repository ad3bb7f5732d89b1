/*
 * Maps each layout name that a ranked resource can carry to the HP item type that shows it. Each
 * constant pairs the exact server string, returned by getType, with an HPItemType, returned by
 * getHpItemType. Both values are fixed when the constant is built.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper;

import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;

/**
 * The layout of a single ranked resource ("layout"), and the HP item type it shows as.
 */
public enum RankedElementLayoutType {
    NORMAL("Normal", HPItemType.NORMAL),
    NORMAL_WITHOUT_PHOTO("NormalWithoutPhoto", HPItemType.NORMAL_WITHOUT_PHOTO),
    EMPHASIS("Emphasis", HPItemType.EMPHASIS),
    EMPHASIS_DIAPORAMA("EmphasisDiaporama", HPItemType.EMPHASIS_DIAPORAMA),
    FIRST("First", HPItemType.FIRST),
    MAGAZINE("Magazine", HPItemType.MAGAZINE),
    MADAME_VIDEO("MadameVideo", HPItemType.MADAME_VIDEO);

    /**
     * The server's spelling of the layout, separate from the constant's own name.
     */
    private final String type;
    private final HPItemType hpItemType;

    RankedElementLayoutType(String type, HPItemType hpItemType) {
        this.type = type;
        this.hpItemType = hpItemType;
    }

    public String getType() {
        return type;
    }

    public HPItemType getHpItemType() {
        return hpItemType;
    }
}
