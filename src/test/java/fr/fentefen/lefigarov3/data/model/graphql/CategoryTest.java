/*
 * Checks that a Category parsed from JSON and given user choices survives conversion to
 * ContentValues and a read back through newInstance. No database is involved. The values are
 * copied into a MatrixCursor whose columns are _ID followed by the first element of each entry of
 * the contract's CREATE_UPDATE_TABLE.
 */
package fr.fentefen.lefigarov3.data.model.graphql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.google.gson.Gson;

import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.CategoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void aConfigurationSectionIsSavedAndReadBackWithTheUsersChoice() {
        Category category = new Gson().fromJson("{\"id\":74120,\"name\":\"Economie\",\"url\":\"https://news.example/economie\","
                + "\"rankingType\":\"LATEST\",\"isTopic\":true}", Category.class);
        category.setIsChosen(true);
        category.setUserPosition(3);
        category.setUpdateTimestamp(1000L);

        ContentValues values = category.getContentValues();
        // One extra slot at the front for _ID: with n table entries the cursor has n + 1 columns.
        String[] columns = new String[CategoryEntry.INSTANCE.getCREATE_UPDATE_TABLE().length + 1];
        columns[0] = CategoryEntry._ID;
        for (int i = 1; i < columns.length; i++) {
            // The first element of each table entry is used as the column name; the entry's other
            // elements are not read here.
            columns[i] = CategoryEntry.INSTANCE.getCREATE_UPDATE_TABLE()[i - 1][0];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Columns the ContentValues lack come out as null, because ContentValues.get returns
            // null for an absent key.
            row[i] = values.get(columns[i]);
        }
        cursor.addRow(row);
        // newInstance is handed the cursor already positioned on its only row.
        cursor.moveToFirst();

        Category read = Category.newInstance(cursor);
        // The JSON id 74120 is expected back as a long.
        assertEquals(74120L, read.getId());
        assertEquals("Economie", read.getName());
        assertEquals("https://news.example/economie", read.getUrl());
        assertEquals("LATEST", read.getRankingType());
        assertTrue(read.isTopic());
        assertTrue(read.isChosen());
        // isMaUne was never set, and it must read back false after the round trip.
        assertFalse(read.isMaUne());
        assertEquals(3, read.getUserPosition());
    }
}
