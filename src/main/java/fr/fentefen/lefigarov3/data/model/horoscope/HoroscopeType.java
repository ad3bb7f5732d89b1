/*
 * Two horoscope families, each with the string id that getHoroscopeTypeById matches; an unmatched
 * or null id returns null.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

public enum HoroscopeType {
    NORMAL("occidental"),
    CHINESE("chinois");

    private String id;

    HoroscopeType(String id) {
        this.id = id;
    }

    public static HoroscopeType getHoroscopeTypeById(String id) {
        HoroscopeType[] values = values();

        for(HoroscopeType horoscopeType : values) {
            if(horoscopeType.getId().equals(id)) {
                return horoscopeType;
            }
        }

        return null;
    }

    public String getId() {
        return id;
    }
}
