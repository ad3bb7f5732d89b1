/*
 * Holds the "metas" JSON of a section: an image, a URL, a focus point, a service type and format
 * id, plus event data nested under serviceParams.eventdata.
 */
package fr.fentefen.lefigarov3.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Metas {

	@SerializedName("focus_point")
	private FocusPoint focusPoint;

	private String image;

	private String url;

	private String serviceType;

	private ServiceParams serviceParams;

	private String pubFormatId;

	private long id;

	private String title;

	public Event getEvent() {
		return (serviceParams != null ? serviceParams.event : null);
	}

	/**
	 * Returns "" rather than null when serviceParams, its event or the topic is missing or empty.
	 */
	public String getEventTopic() {
		return (getEvent() != null && !TextUtils.isEmpty(getEvent().getTopic()) ? getEvent().getTopic() : "");
	}

	public FocusPoint getFocusPoint() {
		return focusPoint;
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getPubFormatId() {
		return pubFormatId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public class ServiceParams {

		@SerializedName("eventdata")
		private Event event;

	}

}
