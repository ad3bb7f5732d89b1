package fr.fentefen.lefigarov3.data.model.horoscope;

/**
 * The dates of a sign, as shown on its horoscope.
 */
public class HoroscopePeriod {

    private String startDate;
    private String endDate;

    public HoroscopePeriod(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getStartDate() { return startDate; }

    public String getEndDate() { return endDate; }
}
