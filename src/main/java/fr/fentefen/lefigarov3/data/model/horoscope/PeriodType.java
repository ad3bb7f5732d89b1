/*
 * Three horoscope periods, each with the string id stored in the period_type column and an int
 * value running 1 to 3 in declaration order.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

public enum PeriodType {
    DAILY("quotidien", 1),
    MONTHLY("mensuel", 2),
    YEARLY("annuel", 3);

    private String id;
    private int value;

    PeriodType(String id, int value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Returns null for an unmatched or null id.
     */
    public static PeriodType getPeriodById(String id) {
        PeriodType[] values = values();

        for(PeriodType periodType : values) {
            if(periodType.getId().equals(id)) {
                return periodType;
            }
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
