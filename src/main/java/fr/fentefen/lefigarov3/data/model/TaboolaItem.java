package fr.fentefen.lefigarov3.data.model;

import com.taboola.android.api.TBRecommendationItem;

import java.util.Map;

/**
 * One Taboola recommendation as the lists show it: title, source, image and url read from the item's data, and
 * whether it is an organic (editorial) item rather than a paid one.
 */
public class TaboolaItem {

    private final TBRecommendationItem recommendationItem;
    private final String title;
    private final String source;
    private final String image;
    private final String url;
    private final boolean organic;

    public TaboolaItem(TBRecommendationItem item) {
        recommendationItem = item;
        Map<String, String> data = item.getExtraDataMap();
        title = data != null ? data.get("name") : null;
        source = data != null ? data.get("branding") : null;
        image = data != null ? data.get("thumbnail") : null;
        url = data != null ? data.get("url") : null;
        organic = data != null && "organic".equals(data.get("origin"));
    }

    public TBRecommendationItem getRecommendationItem() { return recommendationItem; }

    public String getTitle() { return title; }

    public String getSource() { return source; }

    public String getImage() { return image; }

    public String getUrl() { return url; }

    public boolean isOrganic() { return organic; }
}
