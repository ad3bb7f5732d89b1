/*
 * Moves a category between a database row and ContentValues. newInstance reads the current cursor
 * row as a string map from UtilsLowerBase.getHashtable: it parses the numbers and treats a flag as
 * set only when its text is exactly "1". getContentValues writes the same column names back, with
 * null strings as "" and booleans as 1 or 0. Callers change the user's choices, ordering and times
 * through the setters, and those values reach the database only when getContentValues is written.
 */
package fr.fentefen.lefigarov3.data.model.graphql;

import android.content.ContentValues;
import android.database.Cursor;

import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Hashtable;

/**
 * A section or topic of the app (table "category" of the GraphQL database; the sections of the configuration).
 * chosen, userPosition and dateUpdated are the user's and the app's own, the rest comes from the server.
 */
public class Category {

    /**
     * Local row key (_id), separate from serverId. It stays 0 until a row is read or setId is
     * called.
     */
    private long id;
    private String serverId;
    private String name;
    private int position;
    private int userPosition;
    private String url;
    private String rankingType;
    private boolean isVisible;
    private boolean isMaUne;
    private boolean isTopic;
    private boolean chosen;
    private String domain;
    private boolean pushSubscribe;
    private long updateTimestamp;
    private long dateUpdated;

    /**
     * Reads the current row of a "category" cursor. Only null is checked for the numbers: an empty or non-numeric
     * string throws.
     */
    public static Category newInstance(Cursor cursor) {
        // A java.util.Hashtable cannot hold null values, so a column absent from the map reads as
        // null here. The null checks below then leave that field at its default of 0.
        Hashtable<String, String> hashtable = UtilsLowerBase.getHashtable(cursor);
        Category category = new Category();
        // A null _id keeps 0, but "", "abc" or "1.0" throws NumberFormatException out of
        // newInstance.
        if (hashtable.get("_id") != null) category.id = Long.parseLong(hashtable.get("_id"));
        category.serverId = hashtable.get("server_id");
        category.name = hashtable.get("name");
        if (hashtable.get("position") != null) category.position = Integer.parseInt(hashtable.get("position"));
        if (hashtable.get("user_position") != null) category.userPosition = Integer.parseInt(hashtable.get("user_position"));
        category.url = hashtable.get("url");
        category.rankingType = hashtable.get("ranking_type");
        // Only the exact text "1" sets a flag: null, "0", "true" or " 1" all give false.
        category.isVisible = "1".equals(hashtable.get("is_visible"));
        category.isMaUne = "1".equals(hashtable.get("is_ma_une"));
        category.isTopic = "1".equals(hashtable.get("is_topic"));
        category.chosen = "1".equals(hashtable.get("chosen"));
        category.domain = hashtable.get("domain");
        category.pushSubscribe = "1".equals(hashtable.get("push_subscribe"));
        // Both timestamps are parsed as long, so a value above Integer.MAX_VALUE such as
        // "3000000000" is fine here, while the position columns above would throw on it.
        if (hashtable.get("update_timestamp") != null) category.updateTimestamp = Long.parseLong(hashtable.get("update_timestamp"));
        if (hashtable.get("date_updated") != null) category.dateUpdated = Long.parseLong(hashtable.get("date_updated"));
        return category;
    }

    /**
     * The keys are the columns of ArticleDatabaseContract.CategoryEntry, the ones newInstance reads back.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // _id is written on every call, including 0 for a category that has no id yet.
        values.put("_id", id);
        // Null strings are written as "", so these columns never receive null from this method.
        values.put("server_id", serverId != null ? serverId : "");
        values.put("name", name != null ? name : "");
        values.put("position", position);
        values.put("user_position", userPosition);
        values.put("url", url != null ? url : "");
        values.put("ranking_type", rankingType != null ? rankingType : "");
        // Booleans are stored as 1 or 0, the numbers that the "1" test in newInstance is meant to
        // read back.
        values.put("is_visible", isVisible ? 1 : 0);
        values.put("is_ma_une", isMaUne ? 1 : 0);
        values.put("is_topic", isTopic ? 1 : 0);
        values.put("chosen", chosen ? 1 : 0);
        values.put("domain", domain != null ? domain : "");
        values.put("push_subscribe", pushSubscribe ? 1 : 0);
        values.put("update_timestamp", updateTimestamp);
        values.put("date_updated", dateUpdated);
        return values;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getServerId() { return serverId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getPosition() { return position; }

    public int getUserPosition() { return userPosition; }

    public void setUserPosition(int userPosition) { this.userPosition = userPosition; }

    public String getUrl() { return url; }

    public String getRankingType() { return rankingType; }

    public boolean isVisible() { return isVisible; }

    public boolean isMaUne() { return isMaUne; }

    public boolean isTopic() { return isTopic; }

    public boolean isChosen() { return chosen; }

    /**
     * Changes only this object; the row keeps its old chosen value until getContentValues is
     * written.
     */
    public void setIsChosen(boolean chosen) { this.chosen = chosen; }

    public String getDomain() { return domain; }

    public boolean isPushSubscribe() { return pushSubscribe; }

    public long getUpdateTimestamp() { return updateTimestamp; }

    public void setUpdateTimestamp(long updateTimestamp) { this.updateTimestamp = updateTimestamp; }

    public long getDateUpdated() { return dateUpdated; }

    public void setDateUpdated(long dateUpdated) { this.dateUpdated = dateUpdated; }
}
