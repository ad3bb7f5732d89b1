/*
 * Maps recipe category slugs to drawables, with UNDEFINED as the fallback that carries the general
 * drawable.
 */
package fr.fentefen.lefigarov3.data.model

import fr.fentefen.articledetails.R

enum class RecipeAllergenEnum(val slug: String, val gfxId: Int) {
    /**
     * Slugs must match incoming data exactly, including any numeric suffixes.
     */
    CRU("tout-cru-260112-204286", R.drawable.allergy_cru),
    DETOX("menu-detox-150212-205664", R.drawable.allergy_detox),
    IG_BAS("ig-bas-0", R.drawable.allergy_ig_bas),
    REGIME("minceur-1", R.drawable.allergy_regime),
    REGIME_CETOGENE("cetogene", R.drawable.allergy_regime_cetogene),
    REGIME_PALEO("paleo-0", R.drawable.allergy_regime_paleo),
    SANS_GLUTTEN("100-sans-gluten-240112-206270", R.drawable.allergy_sans_glutten),
    SANS_LACTOSE("sans-lait-301211-205958", R.drawable.allergy_sans_lactose),
    SANS_OEUF("sans-oeuf-1", R.drawable.allergy_sans_oeuf),
    SUPERFOOD("superfood-0", R.drawable.allergy_superfood),
    VEGAN("vegan-1", R.drawable.allergy_vegan),
    VEGETARIEN("menu-100-vegetarien-7168", R.drawable.allergy_vegetarien),
    UNDEFINED("", R.drawable.allergy_general);

    companion object {
        /**
         * Compares the given slug against every entry's slug by exact string equality; when none
         * matches, rae keeps its UNDEFINED start value, so callers always get a non-null entry.
         */
        fun getEnum(slug: String): RecipeAllergenEnum {
            var rae = UNDEFINED;
            RecipeAllergenEnum.values().forEach {
                if (it.slug == slug) {
                    rae = it;
                    return@forEach
                }
            }
            return rae
        }

    }
}
