/*
 * Holds the configuration payload as Gson builds it, with rate read from the capitalized key Rate.
 * The getters return the parsed lists and maps directly, and a field whose key was absent stays
 * null.
 */
package fr.fentefen.lefigarov3.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ConfigurationResponse {
	
	@SerializedName("Rate")
	private Rate rate;
	private Map<String, AdsSections> adsSections;
	private List<Category> categories;
	private List<Event> events;
	private Map<String, String> policyKeys;
	private Map<String, Skin> skins;

	public Map<String, AdsSections> getAdsSections() {
		return adsSections;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public List<Event> getEvents() {
		return events;
	}

	public Map<String, String> getPolicyKeys() {
		return policyKeys;
	}

	public Rate getRate() {
		return rate;
	}

	public Map<String, Skin> getSkins() {
		return skins;
	}

}
