/*
 * Describes one live stream, with focus point, media URLs, account id, policy key, image, key,
 * title and a priority. Gson fills streamUrl from the "stream_output_url" JSON field, getStatMap
 * builds a statistics map, and compareTo orders streams by priority.
 */
package fr.fentefen.lefigarov3.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Live implements Comparable<Live> {

    private FocusPoint focusPoint;
    private String backtrack;
    private String accountId;
    private String policyKey;
    private String image;
    private String key;
    private String title;
    @SerializedName("stream_output_url")
    private String streamUrl;
    private int priority;

    public String getBacktrack() {
        return backtrack;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }

    public FocusPoint getFocusPoint() {
        return focusPoint;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    /**
     * Builds a fresh map on each call; keys always exist, but values are null for fields left
     * unset.
     */
    public Map<String, Object> getStatMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("video_url", backtrack);
        map.put("video_title", title);
        map.put("graphql_id", key);
        return map;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(Live live) {
        if (live == null) {
            return 1;
        }
        // a priority of 0 sorts after any positive priority
        if (live.priority == 0 && priority > 0) {
            return -1;
        } else if (priority == 0 && live.priority > 0) {
            return 1;
        } else {
            return priority - live.priority;
        }
    }
}
