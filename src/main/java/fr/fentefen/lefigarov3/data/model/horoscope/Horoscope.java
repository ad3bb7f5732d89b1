/*
 * Holds one horoscope entry and maps it to and from a database row. newInstance reads a Cursor row
 * through UtilsLowerBase.getHashtable into column-name strings, parses the numeric columns,
 * deserializes the image, video, period and content columns from JSON with the shared Gson
 * instance, and resolves sign and period type from their string ids. getContentValues writes the
 * same columns back, so both methods must keep identical column names and encodings.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Hashtable;

public class Horoscope {
    /**
     * Row id; 0 means not yet stored, and getContentValues then leaves _id out.
     */
    private long id;
    private long updateTimestamp;
    private String date;
    private String dateLabel;
    private HoroscopeImage horoscopeImage;
    private HoroscopeVideo horoscopeVideo;
    private HoroscopePeriod horoscopePeriod;
    private HoroscopeContent horoscopeContent;
    private HoroscopeSign horoscopeSign;
    private PeriodType periodType;

    /**
     * Never returns null: a null or closed cursor, or a null hashtable, yields a Horoscope with id
     * 0, timestamp 0 and every other field null.
     */
    public static Horoscope newInstance(final Cursor cursor) {
        final Horoscope horoscope = new Horoscope();

        if (cursor != null && !cursor.isClosed()) {
            final Hashtable<String, String> cursorItems = UtilsLowerBase.getHashtable(cursor);

            if (cursorItems != null) {
                String id = cursorItems.get("_id");
                // An empty or missing value keeps the default; a non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                if (!TextUtils.isEmpty(id)) {
                    horoscope.id = Long.parseLong(id);
                }
                String updateTimestamp = cursorItems.get("update_timestamp");
                if (!TextUtils.isEmpty(updateTimestamp)) {
                    horoscope.updateTimestamp = Long.parseLong(updateTimestamp);
                }

                horoscope.dateLabel = cursorItems.get("date_label");
                horoscope.date = cursorItems.get("date");

                // Nested objects are kept as JSON text, so their field names must stay compatible
                // with rows already saved.
                String horoscopeImageFromDb = cursorItems.get("horoscope_image");
                if (!TextUtils.isEmpty(horoscopeImageFromDb)) {
                    horoscope.horoscopeImage = CommonsLowerBase.sGson.fromJson(horoscopeImageFromDb, HoroscopeImage.class);
                }
                String horoscopeVideoFromDb = cursorItems.get("horoscope_video");
                if (!TextUtils.isEmpty(horoscopeVideoFromDb)) {
                    horoscope.horoscopeVideo = CommonsLowerBase.sGson.fromJson(horoscopeVideoFromDb, HoroscopeVideo.class);
                }
                String horoscopePeriodFromDb = cursorItems.get("horoscope_period");
                if (!TextUtils.isEmpty(horoscopePeriodFromDb)) {
                    horoscope.horoscopePeriod = CommonsLowerBase.sGson.fromJson(horoscopePeriodFromDb, HoroscopePeriod.class);
                }
                String horoscopeContentFromDb = cursorItems.get("horoscope_content");
                if (!TextUtils.isEmpty(horoscopeContentFromDb)) {
                    horoscope.horoscopeContent = CommonsLowerBase.sGson.fromJson(horoscopeContentFromDb, HoroscopeContent.class);
                }
                String horoscopeSignFromDb = cursorItems.get("horoscope_sign");
                if (!TextUtils.isEmpty(horoscopeSignFromDb)) {
                    // A stored id that matches no sign yields null rather than an error; the same
                    // holds for period_type below.
                    horoscope.horoscopeSign = HoroscopeSign.getHoroscopeSignById(horoscopeSignFromDb);
                }
                String periodTypeFromDb = cursorItems.get("period_type");
                if (!TextUtils.isEmpty(periodTypeFromDb)) {
                    horoscope.periodType = PeriodType.getPeriodById(periodTypeFromDb);
                }
            }
        }

        return horoscope;
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // Skipping _id when it is 0 or negative lets an unsaved horoscope be inserted without an
        // explicit row id.
        if (id > 0) {
            contentValues.put("_id", id);
        }
        contentValues.put("update_timestamp", updateTimestamp);

        // date and date_label are put even when null, writing SQL NULL. Null nested objects below
        // are skipped instead, so an update leaves those columns as they were.
        contentValues.put("date", date);
        contentValues.put("date_label", dateLabel);
        if (horoscopeImage != null) {
            contentValues.put("horoscope_image", CommonsLowerBase.sGson.toJson(horoscopeImage));
        }
        if (horoscopeVideo != null) {
            contentValues.put("horoscope_video", CommonsLowerBase.sGson.toJson(horoscopeVideo));
        }
        if (horoscopePeriod != null) {
            contentValues.put("horoscope_period", CommonsLowerBase.sGson.toJson(horoscopePeriod));
        }
        if (horoscopeContent != null) {
            contentValues.put("horoscope_content", CommonsLowerBase.sGson.toJson(horoscopeContent));
        }
        if (horoscopeSign != null) {
            // Sign and period type are stored by their string id, e.g. ARIES as "belier", which
            // newInstance resolves back through getHoroscopeSignById and getPeriodById.
            contentValues.put("horoscope_sign", horoscopeSign.getId());
        }
        if (periodType != null) {
            contentValues.put("period_type", periodType.getId());
        }

        return contentValues;
    }



    public String getDate() {
        return date;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public HoroscopeContent getHoroscopeContent() {
        return horoscopeContent;
    }

    public HoroscopeImage getHoroscopeImage() {
        return horoscopeImage;
    }

    public HoroscopePeriod getHoroscopePeriod() {
        return horoscopePeriod;
    }

    public HoroscopeSign getHoroscopeSign() {
        return horoscopeSign;
    }

    public HoroscopeVideo getHoroscopeVideo() {
        return horoscopeVideo;
    }

    public long getId() {
        return id;
    }

    public PeriodType getPeriodType() {
        return periodType;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public void setHoroscopeContent(HoroscopeContent horoscopeContent) {
        this.horoscopeContent = horoscopeContent;
    }

    public void setHoroscopeImage(HoroscopeImage horoscopeImage) {
        this.horoscopeImage = horoscopeImage;
    }

    public void setHoroscopePeriod(HoroscopePeriod horoscopePeriod) {
        this.horoscopePeriod = horoscopePeriod;
    }

    public void setHoroscopeSign(HoroscopeSign horoscopeSign) {
        this.horoscopeSign = horoscopeSign;
    }

    public void setHoroscopeVideo(HoroscopeVideo horoscopeVideo) {
        this.horoscopeVideo = horoscopeVideo;
    }

    public void setPeriodType(PeriodType periodType) {
        this.periodType = periodType;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
