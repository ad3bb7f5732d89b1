package fr.fentefen.lefigarov3.data.model.horoscope;

/**
 * One part of a yearly horoscope: its category as header and its text.
 */
public class HoroscopePart {

    private String header;
    private String text;

    public HoroscopePart(String header, String text) {
        this.header = header;
        this.text = text;
    }

    public String getHeader() { return header; }

    public String getText() { return text; }
}
