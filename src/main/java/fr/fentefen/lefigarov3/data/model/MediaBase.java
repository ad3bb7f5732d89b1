/*
 * Pairs a URL with a legend, both set once in the constructor and only read.
 */
package fr.fentefen.lefigarov3.data.model;

public class MediaBase {

	private String url;
	private String legend;

	public MediaBase(String url, String legend) {
		this.url = url;
		this.legend = legend;
	}

	public String getLegend() {
		return legend;
	}

	public String getUrl() {
		return url;
	}

}
