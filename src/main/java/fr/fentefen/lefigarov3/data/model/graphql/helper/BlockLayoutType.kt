package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.HPItemType

/**
 * The layout of a block of the home page ("blockLayout"), with the HP item type it shows as and the most profiles
 * it shows.
 */
enum class BlockLayoutType(val type: String, val hpItemType: HPItemType, val maxElements: Int) {
    ZOOM("Zoom", HPItemType.ZOOM, 10),
    GALLERY("Gallery", HPItemType.GALLERY, 10),
    ENSEMBLE("Ensemble", HPItemType.ZOOM, 10),
    TRYPTIQUE("Tryptique", HPItemType.ZOOM, 3),
    PELLICULE("Pellicule", HPItemType.PELLICULE_MULTI, 10),
    LIST("List", HPItemType.NORMAL, 10),
    TIMELINE("Timeline", HPItemType.FLASH, 10),
    ESSENTIEL("Essentiel", HPItemType.ESSENTIEL, 10),
    PALETTE("Palette", HPItemType.PALETTE, 10),
    STORY("Story", HPItemType.UNDEFINED, 10),
    DEFAULT("", HPItemType.UNDEFINED, 0),
}
