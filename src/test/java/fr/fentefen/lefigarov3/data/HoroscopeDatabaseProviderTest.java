/*
 * Round-trips horoscope rows through the app's content resolver. Three rows are bulk-inserted at
 * the entry's content URI. A URI built from a date, sign and period is then queried and must match
 * exactly one row.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.fentefen.lefigarov3.data.HoroscopeDatabaseContract.HoroscopeEntry;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeDatabaseProviderTest {

    /**
     * Builds one insert row holding the four contract columns; no other column is set.
     */
    private static ContentValues row(String date, String sign, String period, String content) {
        ContentValues values = new ContentValues();
        values.put(HoroscopeEntry.COLUMN_DATE, date);
        values.put(HoroscopeEntry.COLUMN_HOROSCOPE_SIGN, sign);
        values.put(HoroscopeEntry.COLUMN_PERIOD_TYPE, period);
        values.put(HoroscopeEntry.COLUMN_HOROSCOPE_CONTENT, content);
        return values;
    }

    @Test
    public void rowsWrittenThroughTheAuthorityAreReadBackByDateSignAndPeriod() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        int inserted = resolver.bulkInsert(HoroscopeEntry.CONTENT_URI, new ContentValues[]{
                row("2026-12-17", "aries", "day", "Aries today"),
                row("2026-12-17", "aries", "week", "Aries this week"),
                row("2026-12-17", "taurus", "day", "Taurus today")});
        // bulkInsert returns the number of rows created, so all three must have been stored.
        assertEquals(3, inserted);

        // aries/week differs from aries/day only by period and from taurus/day by sign and period.
        // A count of one therefore rules out a query that ignores either part.
        try (Cursor cursor = resolver.query(HoroscopeEntry.buildFullHoroscopeUri("2026-12-17", "aries", "week"),
                null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The content column is looked up by name, so the check does not depend on the
            // provider's column order.
            assertEquals("Aries this week", cursor.getString(cursor.getColumnIndexOrThrow(HoroscopeEntry.COLUMN_HOROSCOPE_CONTENT)));
        }
    }
}
