/*
 * Media wraps one media entry of an article as Gson reads it, with most type details nested in the
 * Properties object from the "proprietes" key. Getters that read Properties guard against it being
 * null and fall back to null, an empty string, zero or a default. getVideoType picks a player kind
 * from the provider, the ids and url_video in a fixed order, and getVideoId then returns the id
 * field that matches that kind.
 */
package fr.fentefen.lefigarov3.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.audience.Audience;
import fr.fentefen.lefigarov3.data.model.helper.ArticleTextParser;
import fr.fentefen.lefigarov3.data.model.recipe.Recipe;

import java.util.Collections;
import java.util.List;

public class Media {
	private static final String YOUTUBE_PROVIDER = "YouTube";
	private static final String DAILYMOTION_PROVIDER = "DailyMotion";

	/**
	 * Wrapped as unmodifiable, so adding a provider at runtime throws
	 * UnsupportedOperationException; getVideoType tests membership with exact, case-sensitive
	 * string equality.
	 */
	public static final List<String> HTM_VIDEO_PROVIDERS;
	static
	{
		HTM_VIDEO_PROVIDERS = Collections.unmodifiableList(Collections.singletonList("Wat TV"));
	}

	@SerializedName(value = "audience_tv")
	private Audience audience;

	private String codemedia;

	private String credit;

	private String imageOrig;

	private String legende;

	private String localid;

	private String url_video;

	@SerializedName(value = "url_videostill")
	private String videoImage;

	@SerializedName(value = "titre")
	private String title;

	@SerializedName(value = "proprietes")
	private Properties properties;

	@SerializedName(value = "qcm_data")
	private QCMData qcmData;

	@SerializedName(value = "re7_data")
	private Recipe recipe;

	public Audience getAudience() {
		return audience;
	}

	public String getBrightcoveAccountId() {
		return (properties != null && properties.accountId != null ? properties.accountId : "");
	}

	public String getBrightcovePolicyKey() {
		return (properties != null ? properties.policyKey : null);
	}

	public String getCodemedia() {
		return codemedia;
	}

	public String getCredit() {
		return credit;
	}

	public String getImageOrig() {
		return imageOrig;
	}

	/**
	 * Width over height from the string fields, e.g. widthOrig "1200" and heightOrig "800" give
	 * 1.5; a missing, unparsable, zero or negative side yields 0f, so callers must treat 0 as
	 * unknown.
	 */
	public float getImageRatio() {
		if (properties != null) {
			if (!TextUtils.isEmpty(properties.heightOrig) && !TextUtils.isEmpty(properties.widthOrig))
				try {
					float width = Float.parseFloat(properties.widthOrig);
					float height = Float.parseFloat(properties.heightOrig);
					if (width > 0f && height > 0f) {
						return (width / height);
					}
				} catch (Exception e) {

				}
		}
		return 0f;
	}

    /**
     * Uses Integer.parseInt, so a value like "1200.5" that getImageRatio accepts gives 0 here.
     */
    public int getImageWidth() {
        if (properties != null) {
            if (!TextUtils.isEmpty(properties.widthOrig)) {
                try {
                    return Integer.parseInt(properties.widthOrig);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Unknown or invalid sizes default to true, and a square image (800 by 800) also counts as
     * landscape because the test is height <= width.
     */
    public boolean isImageLandscape() {
        if (properties != null) {
            if (!TextUtils.isEmpty(properties.heightOrig) && !TextUtils.isEmpty(properties.widthOrig)) {
                try {
                    float width = Float.parseFloat(properties.widthOrig);
                    float height = Float.parseFloat(properties.heightOrig);
                    if (width > 0f && height > 0f) {
                        return (height <= width);
                    }
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

	public String getLegende() {
		return legende;
	}

	public String getLocalid() {
		return localid;
	}

	/**
	 * Returns the first enum constant whose toString equals the properties type exactly; a null
	 * type or no match leaves NOT_RECOGNIZED.
	 */
	public ArticleTextParser.Piece.TYPE getPieceType() {
		ArticleTextParser.Piece.TYPE pieceType = ArticleTextParser.Piece.TYPE.NOT_RECOGNIZED;
		if (getType() != null) {
			for (ArticleTextParser.Piece.TYPE type : ArticleTextParser.Piece.TYPE.values()) {
				if (getType().equals(type.toString())) {
					pieceType = type;
					break;
				}
			}
		}
		return pieceType;
	}

	public QCMData getQcmData() {
		return qcmData;
	}

	public String getQuizId() {
		return (properties != null ? properties.quizId : null);
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return (properties != null ? properties.type : null);
	}

	/**
	 * getVideoType returns YOUTUBE or BRIGHTCOVE only when properties is non-null, so those
	 * branches can read it directly; the DAILYMOTION and HTM_VIDEO branches return url_video
	 * rather than the video_id field.
	 */
	public String getVideoId() {
		switch (getVideoType()) {
			case BRIGHTCOVE:
				return properties.videoId;
			case YOUTUBE:
				return properties.youTubeAndDailyMotionVideoId;
			case DAILYMOTION:
				return url_video;
			case HTM_VIDEO:
				return url_video;
			default:
				return null;
		}
	}

	public String getVideoImage() {
		return videoImage;
	}

	/**
	 * Order settles overlaps: an entry with video_id, a non-null url_video and the YouTube
	 * provider name is YOUTUBE even if it also has a bc_videoPlayer value, while the same entry
	 * with url_video null falls through to BRIGHTCOVE. Provider names compare case-sensitively,
	 * and anything not typed as video returns NOT_RECOGNIZED.
	 */
	public ArticleTextParser.Piece.VIDEO_TYPE getVideoType() {
		if (isVideoType()) {
			if (url_video != null && properties != null && !TextUtils.isEmpty(properties.youTubeAndDailyMotionVideoId)
					&& YOUTUBE_PROVIDER.equals(properties.provider))
				return ArticleTextParser.Piece.VIDEO_TYPE.YOUTUBE;
			else if (url_video != null && properties != null && !TextUtils.isEmpty(properties.youTubeAndDailyMotionVideoId)
					&& DAILYMOTION_PROVIDER.equals(properties.provider))
				return ArticleTextParser.Piece.VIDEO_TYPE.DAILYMOTION;
			else if (properties != null && !TextUtils.isEmpty(properties.videoId))
				return ArticleTextParser.Piece.VIDEO_TYPE.BRIGHTCOVE;
			else if (properties != null && !TextUtils.isEmpty(properties.provider) && HTM_VIDEO_PROVIDERS.contains(properties.provider))
				return ArticleTextParser.Piece.VIDEO_TYPE.HTM_VIDEO;
		}
		return ArticleTextParser.Piece.VIDEO_TYPE.NOT_RECOGNIZED;
	}

	/**
	 * Empty string, never null, when there is no video_id.
	 */
	public String getYoutubeVideoAndDailyMotionId() {
		return (properties != null && properties.youTubeAndDailyMotionVideoId != null ? properties.youTubeAndDailyMotionVideoId : "");
	}

	public boolean isVideoType() {
		return (properties != null && ArticleTextParser.Piece.TYPE.VID.toString().equals(properties.type));
	}

	/**
	 * Inner class filled by Gson from the "proprietes" object; sizes arrive as strings and are
	 * parsed on every call by the image getters.
	 */
	private class Properties {
		@SerializedName("bc_account_id")
		private String accountId;

		@SerializedName("bc_policyKey")
		private String policyKey;

		private String heightOrig;

		private String medialink;

		private String provider;

		@SerializedName(value = "data_quizid")
		private String quizId;

		@SerializedName(value = "bc_videoPlayer")
		private String videoId;

		private String widthOrig;

		@SerializedName("video_id")
		private String youTubeAndDailyMotionVideoId;

		private String type;
	}

}
