package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.HPItemType

/**
 * The kind of an element of a ranking ("__typename"). canBeEmpty: the element makes an HP item of hpItemType even
 * without a resource or profiles.
 */
enum class RankedElementType(val type: String, val hpItemType: HPItemType, val canBeEmpty: Boolean) {
    RESOURCE("RankedResource", HPItemType.UNDEFINED, false),
    BLOCK("RankedBlock", HPItemType.UNDEFINED, false),
    EVENT_BLOCK("RankedEventBlock", HPItemType.UNDEFINED, false),
    LINK("RankedLink", HPItemType.NORMAL, true),
    AD_SLOT("RankedAdSlot", HPItemType.AD_SLOT, true),
    RADIO("RankedRadio", HPItemType.RADIO, true),
    // The other widgets a ranking places, named as RankedAdSlot and RankedRadio are: "Ranked" and the item's own name.
    TABOOLA_AD("RankedBottomAds", HPItemType.TABOOLA_AD, true),
    OUTBRAIN_AD("RankedOutbrainAds", HPItemType.OUTBRAIN_AD, true),
    ASTRO_IN_HP("RankedASTRO_IN_HP", HPItemType.ASTRO_IN_HP, true),
    UNDEFINED("", HPItemType.UNDEFINED, false),
}
