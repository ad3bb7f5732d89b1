package storage;

import java.util.List;

import app.tracking.Cookie;
import app.tracking.TrackingHit;

/**
 * Where the audience counter keeps its pending hits and its visitor cookie.
 */
public interface EventStore {
    List<TrackingHit> getEvents();

    void setEvents(List<TrackingHit> events);

    Cookie getCookie();

    void setCookie(Cookie cookie);
}
