/*
 * Checks an Event's validity and its ongoing state from its start and end dates. The events are
 * parsed by Gson from a JSON literal in which only the dates change.
 */
package fr.fentefen.lefigarov3.data.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Calls formatDate on every event before returning it, so each check below runs on an event
     * whose dates have been formatted.
     */
    private static Event parse(String start, String end) {
        Event event = new Gson().fromJson("{\"topic\":\"election\",\"title\":\"Election night\",\"position\":2,"
                + "\"startDate\":\"" + start + "\",\"endDate\":\"" + end + "\"}", Event.class);
        event.formatDate();
        return event;
    }

    @Test
    public void configurationEventsAreKeptAndShownOnlyWithinTheirDates() {
        // The event started in the past and ends far ahead, so it is both valid and ongoing.
        Event ongoing = parse("2020-01-01T00:00:00+0000", "2999-01-01T00:00:00+0000");
        assertTrue(ongoing.isValid());
        assertTrue(ongoing.isCurrentlyOngoing());

        // Both dates lie in the future, so the event is valid but not yet ongoing.
        Event coming = parse("2998-01-01T00:00:00+0000", "2999-01-01T00:00:00+0000");
        assertTrue(coming.isValid());
        assertFalse(coming.isCurrentlyOngoing());

        // An end date already past, or one that does not parse, makes the event invalid.
        assertFalse(parse("2020-01-01T00:00:00+0000", "2021-01-01T00:00:00+0000").isValid());
        assertFalse(parse("2020-01-01T00:00:00+0000", "not a date").isValid());
    }
}
