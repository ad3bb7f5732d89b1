package fr.fentefen.lefigarov3.data.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An event whose push notifications the user can subscribe to (topic), offered as a card at "position" in the
 * sections list while it is ongoing. The server gives the dates as text; formatDate() turns them into timestamps,
 * and the whole object is saved as JSON in the prefs (ArticleCommons.sEvents).
 */
public class Event {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private String topic;
    private String title;
    private String image;
    private String info;
    private String button;
    private int position;
    private String startDate;
    private String endDate;
    private long startTimestamp;
    private long endTimestamp;

    /** Reads startDate and endDate into the timestamps; a date that is missing or unreadable gives 0. */
    public void formatDate() {
        startTimestamp = parse(startDate);
        endTimestamp = parse(endDate);
    }

    private static long parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** An event needs a topic, a title and an end that is not past. */
    public boolean isValid() {
        return !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(title) && endTimestamp > System.currentTimeMillis();
    }

    public boolean isCurrentlyOngoing() {
        long now = System.currentTimeMillis();
        return startTimestamp <= now && now <= endTimestamp;
    }

    public String getTopic() { return topic; }

    public String getTitle() { return title; }

    public String getImage() { return image; }

    public String getButton() { return button; }

    public String getInfo() { return info; }

    public int getPosition() { return position; }
}
