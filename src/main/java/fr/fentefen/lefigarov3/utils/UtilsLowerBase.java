/*
 * Small static helpers with no state: one reads a "1" flag string, one copies a cursor row into a
 * map, two delete files in a directory, and one writes a bitmap to a PNG file.
 */
package fr.fentefen.lefigarov3.utils;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class UtilsLowerBase {


    public static boolean getBooleanFromString(String stringValue) {
        // Only the exact text "1" is true; "true", "01" and null all give false.
        return (stringValue != null && stringValue.equals(String.valueOf(1)));
    }

    /**
     * Reads the row the cursor is currently on, so the cursor must already be positioned; null
     * column values are skipped because Hashtable rejects null values.
     */
    public static Hashtable<String, String> getHashtable(Cursor cursor) {
        Hashtable<String, String> hash = new Hashtable<>();
        for (String columnName : cursor.getColumnNames()) {
            String value = cursor.getString(cursor.getColumnIndex(columnName));
            if (value != null) {
                hash.put(columnName, value);
            }
        }
        return hash;
    }

    /**
     * Only direct children are deleted, and File.delete removes only files or empty directories,
     * so a non-empty subdirectory also keeps its parent in place.
     */
    public static void removeDirectory(File dir) {
        if (dir != null && dir.isDirectory() && dir.listFiles() != null) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
            dir.delete();
        }
    }

    /**
     * A negative day count does nothing. The cutoff is now minus the given days: 7 deletes entries
     * last modified more than a week ago, and 0 deletes nearly everything, subdirectories included
     * when they are empty.
     */
    public static void removeFiles(File directory, final int receivedDaysToDelete) {
        if (directory == null || !directory.isDirectory() || directory.listFiles() == null || receivedDaysToDelete < 0) {
            return;
        }

        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.lastModified() < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(receivedDaysToDelete)) {
                file.delete();
            }
        }
    }

    public static void saveBitmapToFile(Bitmap finalBitmap, File outputFile) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is compressed into memory before anything is written to the file.
        finalBitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
        byte[] byteArray = bytes.toByteArray();
        try {
            // create a output stream to write the bitmap byte
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
                // write the compressed bitmap bytes into the output stream
                fos.write(byteArray);
                // clean up
                fos.flush();
            } finally {
                // The stream is closed even if the write fails; errors are only printed, so the
                // caller cannot tell whether the file was written.
                fos.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
