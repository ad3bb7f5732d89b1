/*
 * Reads Taboola recommendations for one placement, orders them by mixing organic and paid items in
 * a fixed slot pattern, and renders them as item views spread round-robin across column
 * containers. It also initializes the Taboola API with an opt-out flag taken from StatsManager.
 * Clicks on paid items are handed back to the Taboola item, while organic items open in-app,
 * either as an article of the site or through a URL screen with tracking parameters appended.
 * getTaboolaItems builds the list that proceedWithTaboolaItems consumes, and the column ids come
 * from AdsCommons.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.taboola.android.api.TBRecommendationItem;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TBTextView;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaboolaUtils {

    /**
     * The requested item count comes from the shared configuration.
     */
    public static int getDetailItemsRequested() {
        return CommonsBase.sConfiguration.getTaboolaItemsInArticleDetails();
    }

    /**
     * Returns the number of column containers in the smartphone column array.
     */
    public static int getDetailItemsRowCount() {
        return AdsCommons.TABOOLA_COLUMNS_SMARTPHONE.length;
    }

    public static int[] getDetailsColumnsIds() {
        return AdsCommons.TABOOLA_COLUMNS_SMARTPHONE;
    }

    public static List<TaboolaItem> getTaboolaItems(TBRecommendationsResponse response, String placement) {
        // Each true slot takes a paid item and each false slot an organic one; of the 16 slots,
        // zero-based positions 5, 8, 10 and 13 are paid.
        boolean[] isPaidItem = {false, false, false, false, false, true, false, false, true, false, true, false, false, true, false, false};

        List<TaboolaItem> finalList = new ArrayList<>();
        List<TaboolaItem> itemsOrganics = new ArrayList<>();
        List<TaboolaItem> itemsPaid = new ArrayList<>();

        // A null response, a missing placement or a null item list gives an empty result.
        if (response != null && response.getPlacementsMap() != null && response.getPlacementsMap().get(placement) != null && response.getPlacementsMap().get(placement).getItems() != null) {
            for (TBRecommendationItem item : response.getPlacementsMap().get(placement).getItems()) {
                TaboolaItem taboolaItem = new TaboolaItem(item);
                // Items are split by type, keeping each type's original order.
                if (taboolaItem.isOrganic()) {
                    itemsOrganics.add(taboolaItem);
                } else {
                    itemsPaid.add(taboolaItem);
                }
            }
        }


        int index = 0, indexOrganic = 0, indexPaid = 0;
        // Filling stops as soon as either list runs out or the pattern ends. With 3 organic and 2
        // paid items, slots 0 to 2 use all the organics and the loop stops, giving O O O P P; with
        // no paid items, the loop never runs and all organics follow in order.
        while (indexOrganic < itemsOrganics.size() && indexPaid < itemsPaid.size() && index < isPaidItem.length) {
            if (!isPaidItem[index]) {
                finalList.add(itemsOrganics.get(indexOrganic));
                indexOrganic++;
            } else {
                finalList.add(itemsPaid.get(indexPaid));
                indexPaid++;
            }
            index++;
        }
        // Leftover organic items are appended first, then leftover paid ones.
        if (indexOrganic < itemsOrganics.size()) {
            finalList.addAll(itemsOrganics.subList(indexOrganic, itemsOrganics.size()));
        }
        if (indexPaid < itemsPaid.size()) {
            finalList.addAll(itemsPaid.subList(indexPaid, itemsPaid.size()));
        }

        return finalList;
    }

    public static void initializeTaboola(Context context) {
        Map<String, String> targetingData = new HashMap<>();
        // The opt-out flag is the inverse of sCanUseTaboola, sent as the text "true" or "false".
        targetingData.put("apiParams", "user.opt_out=" + !StatsManager.sCanUseTaboola);
        TaboolaApi.getInstance().init(context, AdsCommons.TABOOLA_PUBLISHER_ID, AdsCommons.TABOOLA_API_KEY, targetingData);
    }

    public static void openUrl(Activity activity, String url) {
        // The host activity's own openUrl is preferred; otherwise the request goes through the
        // application's openActivity with a url parameter. With a null activity, or an application
        // that does not implement the interface, nothing opens.
        if (activity instanceof ArticleFragmentHostActivity) {
            ((ArticleFragmentHostActivity) activity).openUrl(url, null, null);
        } else if (activity != null && activity.getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            params.put("type", "");
            ((LeFenbelixApplicationInterface) activity.getApplication()).openActivity(activity, 3, params);
        }
    }

    public static void proceedWithTaboolaItems(Activity activity, View topView, int[] columnsIds, List<TaboolaItem> items) {
        // With no activity or top view, nothing is rendered and the columns are left as they were.
        if (activity == null || topView == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every column is cleared first so repeated calls do not stack items; each id must resolve
        // to a ViewGroup inside topView.
        for (int i : columnsIds) {
            ((ViewGroup) topView.findViewById(i)).removeAllViews();
        }

        int index = 0;
        for (final TaboolaItem item : items) {
            View taboolaItemView = inflater.inflate(R.layout.view_taboola_smartphone_item, null);
            ImageView imageView = taboolaItemView.findViewById(R.id.taboola_image);
            // An empty or null image URL shows the placeholder instead of loading through Picasso.
            if (!TextUtils.isEmpty(item.getImage())) {
                Picasso.get().load(item.getImage()).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.placeholder);
            }
            ((TextView) taboolaItemView.findViewById(R.id.taboola_title)).setText(item.getTitle());
            ((TextView) taboolaItemView.findViewById(R.id.taboola_source)).setText("Par " + item.getSource());
            // The Taboola title view is detached from any previous parent before being added,
            // since an Android view can have only one parent; a transparent color and zero size
            // keep it invisible inside its holder.
            TBTextView tbTextView = item.getRecommendationItem().getTitleView(activity);
            if (tbTextView.getParent() != null) {
                ((ViewGroup) tbTextView.getParent()).removeView(tbTextView);
            }
            tbTextView.setTextColor(0x0);
            tbTextView.setTextSize(0);
            ((ViewGroup) taboolaItemView.findViewById(R.id.taboola_fake_view)).addView(tbTextView);

            // Organic items show the app logo and hide the sponsor and source lines; paid items
            // keep the layout's defaults.
            if (item.isOrganic()) {
                taboolaItemView.findViewById(R.id.taboola_app_logo).setVisibility(View.VISIBLE);
                taboolaItemView.findViewById(R.id.taboola_sponsor).setVisibility(View.GONE);
                taboolaItemView.findViewById(R.id.taboola_source).setVisibility(View.GONE);

            }
            taboolaItemView.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click logs a stat naming the provider and whether the item is paid or
                    // recommended.
                    if (activity != null) {
                        Map<String, Object> itemParams = new HashMap<>();
                        itemParams.put("ad_provider", "Taboola");
                        itemParams.put("ad_type", !item.isOrganic() ? "Paid" : "Recommended");
                        StatsManager.handleStat(activity, 4, itemParams);
                    }
                    // Paid clicks are passed to the Taboola item's handleClick; an organic item
                    // with an empty URL only logs the stat.
                    if (!item.isOrganic()) {
                        item.getRecommendationItem().handleClick(activity);
                    } else if (!TextUtils.isEmpty(item.getUrl())) {
                        try {
                            URL url = new URL(item.getUrl());
                            // Hosts containing the site's domain are opened as its own articles,
                            // and every other host goes through openUrl with extra query
                            // parameters.
                            if (url.getHost().contains("newsportal.example")) {
                                if (TextUtils.isEmpty(url.getProtocol())) {
                                    url = new URL("http", url.getHost(), url.getPort(), url.getFile());
                                }
                                // The premium host is replaced by the main www host, keeping
                                // protocol, port and path.
                                if ("premium.newsportal.example".equals(url.getHost())) {
                                    url = new URL(url.getProtocol(), "www.newsportal.example", url.getPort(), url.getFile());
                                }
                                // An article host activity opens the page as a single article; any
                                // other activity falls back to openUrl.
                                if (activity instanceof ArticleFragmentHostActivity) {
                                    ((ArticleFragmentHostActivity) activity).openSingleArticleByUrl(url.toString());
                                } else {
                                    openUrl(activity, url.toString());
                                }
                            } else {
                                // The separator depends on an existing query: "a?b=1" becomes
                                // "a?b=1&noheader&…", while "a" becomes "a?noheader&…".
                                openUrl(activity, item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                            }
                        } catch (Exception e) {
                            openUrl(activity, item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                        }
                    }
                }
            });
            ((ViewGroup) topView.findViewById(columnsIds[index % columnsIds.length])).addView(taboolaItemView);
            index++;
        }
    }
}
