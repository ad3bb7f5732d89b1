/*
 * Reads a category list through the content resolver and turns each row into a Category. It
 * returns an empty or partial list instead of failing when the query finds nothing or throws.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.Cursor;

import fr.fentefen.lefigarov3.data.model.Category;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;

public class MadameDirectDatabase {

    public static List<Category> getCategoriesForMaUne(Context context) {
        List<Category> categories = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects visible categories whose parent is not -1, plus the row with _id 1772
            // whatever its flags, ordered by _id.
            cursor = context.getContentResolver().query(
                    DatabaseContract.CategoryEntry.CONTENT_URI,
                    new String[]{
                            "name",
                            "_id",
                            "user_position",
                            "chosen"},
                    "(parent != ? AND visible = ?) OR _id = ?",
                    new String[]{String.valueOf(-1L), String.valueOf(1), String.valueOf(1772L)},
                    "_id"
            );

            // moveToFirst returns false for an empty cursor, so a query with no rows leaves the
            // list empty.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    categories.add(Category.newInstance(UtilsBase.getHashtable(cursor)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            if (context != null && context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                ((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
            }
        } finally {
            // Closes the cursor on every path, including an exception partway through the loop,
            // which keeps the categories already added.
            if (cursor != null) {
                cursor.close();
            }
        }
        return categories;
    }
}
