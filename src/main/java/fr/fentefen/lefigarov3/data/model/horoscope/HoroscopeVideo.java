/*
 * Video reference that Horoscope deserializes with Gson from the horoscope_video column.
 */
package fr.fentefen.lefigarov3.data.model.horoscope;

import com.google.gson.annotations.SerializedName;

public class HoroscopeVideo {
    @SerializedName("account_id")
    private String accountId;
    @SerializedName("video_id")
    private String videoId;
    /**
     * The JSON key is "policy_id" while the field is policyKey; Gson maps by the annotation, so
     * renaming the field alone keeps parsing intact.
     */
    @SerializedName("policy_id")
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }

    public String getVideoId() {
        return videoId;
    }
}
