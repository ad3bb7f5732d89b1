/*
 * Lists the 24 signs: twelve of HoroscopeType.NORMAL followed by twelve of HoroscopeType.CHINESE.
 * Each has a string id, a name string, a drawable, a pictogram drawable, a color resource and a
 * numeric value. Horoscope stores a sign by its string id and reads it back through
 * getHoroscopeSignById, and AstroComparator sorts signs by value.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

import fr.fentefen.horoscope.R;

public enum HoroscopeSign {
    /**
     * Values run 1 to 12 for the NORMAL signs and 13 to 24 for the CHINESE ones, following
     * declaration order. Sorting with AstroComparator therefore matches ordinal() order: ARIES
     * first, PIG last, and every NORMAL sign before every CHINESE one.
     */
    ARIES("belier", R.string.horoscope_sign_aries, R.drawable.horoscope_sign_aries, R.drawable.horoscope_sign_aries_pictogram, R.color.horoscope_sign_aries, HoroscopeType.NORMAL, 1),
    TAURUS("taureau", R.string.horoscope_sign_taurus, R.drawable.horoscope_sign_taurus, R.drawable.horoscope_sign_taurus_pictogram, R.color.horoscope_sign_taurus, HoroscopeType.NORMAL, 2),
    GEMINI("gemeaux", R.string.horoscope_sign_gemini, R.drawable.horoscope_sign_gemini, R.drawable.horoscope_sign_gemini_pictogram, R.color.horoscope_sign_gemini, HoroscopeType.NORMAL, 3),
    CANCER("cancer", R.string.horoscope_sign_cancer, R.drawable.horoscope_sign_cancer, R.drawable.horoscope_sign_cancer_pictogram, R.color.horoscope_sign_cancer, HoroscopeType.NORMAL, 4),
    LION("lion", R.string.horoscope_sign_lion, R.drawable.horoscope_sign_lion, R.drawable.horoscope_sign_lion_pictogram, R.color.horoscope_sign_lion, HoroscopeType.NORMAL, 5),
    VIRGIN("vierge", R.string.horoscope_sign_virgin, R.drawable.horoscope_sign_virgin, R.drawable.horoscope_sign_virgin_pictogram, R.color.horoscope_sign_virgin, HoroscopeType.NORMAL, 6),
    BALANCE("balance", R.string.horoscope_sign_balance, R.drawable.horoscope_sign_balance, R.drawable.horoscope_sign_balance_pictogram, R.color.horoscope_sign_balance, HoroscopeType.NORMAL, 7),
    SCORPIO("scorpion", R.string.horoscope_sign_scorpio, R.drawable.horoscope_sign_scorpio, R.drawable.horoscope_sign_scorpio_pictogram, R.color.horoscope_sign_scorpio, HoroscopeType.NORMAL, 8),
    SAGITTARIUS("sagittaire", R.string.horoscope_sign_sagittarius, R.drawable.horoscope_sign_sagittarius, R.drawable.horoscope_sign_sagittarius_pictogram, R.color.horoscope_sign_sagittarius, HoroscopeType.NORMAL, 9),
    CAPRICORN("capricorne", R.string.horoscope_sign_capricorn, R.drawable.horoscope_sign_capricorn, R.drawable.horoscope_sign_capricorn_pictogram, R.color.horoscope_sign_capricorn, HoroscopeType.NORMAL, 10),
    AQUARIUS("verseau", R.string.horoscope_sign_aquarius, R.drawable.horoscope_sign_aquarius, R.drawable.horoscope_sign_aquarius_pictogram, R.color.horoscope_sign_aquarius, HoroscopeType.NORMAL, 11),
    PISCES("poissons", R.string.horoscope_sign_pisces, R.drawable.horoscope_sign_pisces, R.drawable.horoscope_sign_pisces_pictogram, R.color.horoscope_sign_pisces, HoroscopeType.NORMAL, 12),
    /**
     * Chinese signs start at value 13, so none ties with a NORMAL sign under AstroComparator.
     */
    RAT("rat", R.string.horoscope_sign_rat, R.drawable.horoscope_sign_rat, R.drawable.horoscope_sign_rat_pictogram, R.color.horoscope_sign_rat, HoroscopeType.CHINESE, 13),
    BUFFALO("buffle", R.string.horoscope_sign_buffalo, R.drawable.horoscope_sign_buffalo, R.drawable.horoscope_sign_buffalo_pictogram, R.color.horoscope_sign_buffalo, HoroscopeType.CHINESE, 14),
    TIGER("tigre", R.string.horoscope_sign_tiger, R.drawable.horoscope_sign_tiger, R.drawable.horoscope_sign_tiger_pictogram, R.color.horoscope_sign_tiger, HoroscopeType.CHINESE, 15),
    BUNNY("lapin", R.string.horoscope_sign_bunny, R.drawable.horoscope_sign_bunny, R.drawable.horoscope_sign_bunny_pictogram, R.color.horoscope_sign_bunny, HoroscopeType.CHINESE, 16),
    DRAGON("dragon", R.string.horoscope_sign_dragon, R.drawable.horoscope_sign_dragon, R.drawable.horoscope_sign_dragon_pictogram, R.color.horoscope_sign_dragon, HoroscopeType.CHINESE, 17),
    SNAKE("serpent", R.string.horoscope_sign_snake, R.drawable.horoscope_sign_snake, R.drawable.horoscope_sign_snake_pictogram, R.color.horoscope_sign_snake, HoroscopeType.CHINESE, 18),
    HORSE("cheval", R.string.horoscope_sign_horse, R.drawable.horoscope_sign_horse, R.drawable.horoscope_sign_horse_pictogram, R.color.horoscope_sign_horse, HoroscopeType.CHINESE, 19),
    GOAT("bouc", R.string.horoscope_sign_goat, R.drawable.horoscope_sign_goat, R.drawable.horoscope_sign_goat_pictogram, R.color.horoscope_sign_goat, HoroscopeType.CHINESE, 20),
    MONKEY("singe", R.string.horoscope_sign_monkey, R.drawable.horoscope_sign_monkey, R.drawable.horoscope_sign_monkey_pictogram, R.color.horoscope_sign_monkey, HoroscopeType.CHINESE, 21),
    COCK("coq", R.string.horoscope_sign_cock, R.drawable.horoscope_sign_cock, R.drawable.horoscope_sign_cock_pictogram, R.color.horoscope_sign_cock, HoroscopeType.CHINESE, 22),
    DOG("chien", R.string.horoscope_sign_dog, R.drawable.horoscope_sign_dog, R.drawable.horoscope_sign_dog_pictogram, R.color.horoscope_sign_dog, HoroscopeType.CHINESE, 23),
    PIG("cochon", R.string.horoscope_sign_pig, R.drawable.horoscope_sign_pig, R.drawable.horoscope_sign_pig_pictogram, R.color.horoscope_sign_pig, HoroscopeType.CHINESE, 24);

    /**
     * String id persisted in the horoscope_sign column; changing one makes getHoroscopeSignById
     * return null for rows already stored with the old id.
     */
    private String id;
    private int stringId;
    private int gfxId;
    private int pictogramId;
    /**
     * Color resource id, not a resolved color value, so it must be looked up in the resources
     * before use.
     */
    private int colorId;
    private HoroscopeType horoscopeType;
    /**
     * Sort key read by AstroComparator; unique across all 24 constants.
     */
    private int value;


    HoroscopeSign(String id, int stringId, int gfxId, int pictogramId, int colorId, HoroscopeType horoscopeType, int value) {
        this.id = id;
        this.stringId = stringId;
        this.gfxId = gfxId;
        this.pictogramId = pictogramId;
        this.colorId = colorId;
        this.horoscopeType = horoscopeType;
        this.value = value;
    }

    /**
     * Linear scan over the 24 constants that returns null when no id matches, so
     * Horoscope.newInstance leaves the sign null for an unknown stored id. Example: "lion" yields
     * LION, "Lion" yields null.
     */
    public static HoroscopeSign getHoroscopeSignById(String id) {
        HoroscopeSign[] values = values();

        for(HoroscopeSign horoscopeSign : values) {
            if(horoscopeSign.getId().equals(id)) {
                return horoscopeSign;
            }
        }

        return null;
    }

    public int getGfxId() {
        return gfxId;
    }

    public HoroscopeType getHoroscopeType() {
        return horoscopeType;
    }

    public String getId() {
        return id;
    }

    public int getColorId() {
        return colorId;
    }

    public int getPictogramId() {
        return pictogramId;
    }

    public int getStringId() {
        return stringId;
    }

    /**
     * Ordering key; e.g. GEMINI returns 3 and DRAGON 17.
     */
    public int getValue() {
        return value;
    }
}
