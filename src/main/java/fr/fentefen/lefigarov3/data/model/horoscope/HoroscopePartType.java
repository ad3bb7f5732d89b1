/*
 * Six horoscope part kinds, each linking a string id to a string resource and a drawable.
 * getHoroscopePartTypeById resolves an id to its constant.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

import fr.fentefen.horoscope.R;

public enum HoroscopePartType {
    /**
     * Ids are matched exactly, including the hyphen in "famille-foyer".
     */
    LOVE("amour", R.string.horoscope_part_love, R.drawable.horoscope_part_love),
    WORK("travail", R.string.horoscope_part_work, R.drawable.horoscope_part_work),
    HEALTH("sante", R.string.horoscope_part_health, R.drawable.horoscope_part_health),
    MONEY("argent", R.string.horoscope_part_money, R.drawable.horoscope_part_money),
    ADVICE("conseils", R.string.horoscope_part_advice, R.drawable.horoscope_part_advice),
    FAMILY("famille-foyer", R.string.horoscope_part_family, R.drawable.horoscope_part_family);

    private String id;
    private int stringId;
    private int gfxId;

    HoroscopePartType(String id, int stringId, int gfxId) {
        this.id = id;
        this.stringId = stringId;
        this.gfxId = gfxId;
    }

    /**
     * Returns null for an unknown or null id instead of throwing as valueOf would.
     */
    public static HoroscopePartType getHoroscopePartTypeById(String id) {
        HoroscopePartType[] values = values();

        for(HoroscopePartType horoscopePartType : values) {
            if(horoscopePartType.getId().equals(id)) {
                return horoscopePartType;
            }
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public int getGfxId() {
        return gfxId;
    }

    public int getStringId() {
        return stringId;
    }
}
