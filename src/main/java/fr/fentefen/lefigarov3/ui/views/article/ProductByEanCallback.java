/*
 * Fills an article's product block from the reply to a product-by-EAN request. When the response
 * holds a block for the body item, onResponse shows the block and sets its title, cover and
 * service-info dialog. It then rebuilds a two-tab strip for new and used offers and inflates one
 * row per offer: the first three of each list go into a visible container and the rest into a
 * collapsible one. Tab switches, expand/collapse toggles and buy clicks are reported through
 * StatsManager, but only when the application context implements LeFenbelixApplicationInterface. A
 * failed call leaves the view as it was.
 */
package fr.fentefen.lefigarov3.ui.views.article;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.data.model.graphql.ProductBlock;
import fr.fentefen.lefigarov3.data.model.graphql.ProductBlockOffer;
import fr.fentefen.lefigarov3.data.model.graphql.helper.ProductByEanResourceResponse;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductByEanCallback implements Callback<ProductByEanResourceResponse> {
    /**
     * Body item whose id and title are passed to getProductBlock to pick the block out of the
     * response.
     */
    final BodyItem item;
    /**
     * Root of the product block layout; every lookup of block widgets goes through this view.
     */
    final View view;
    /**
     * Chooses which service-info message the dialog shows.
     */
    final boolean isPartner;
    /**
     * Supplies the context for StatsManager and for the application-interface check that gates
     * every stat.
     */
    final View holderView;
    /**
     * Optional id; it is added to stats as graphql_id only when non-null.
     */
    final String graphQLId;
    /**
     * Used to inflate one row per offer.
     */
    final LayoutInflater inflater;

    ProductByEanCallback(BodyItem item, View view, boolean isPartner, View holderView, String graphQLId, LayoutInflater inflater) {
        this.item = item;
        this.view = view;
        this.isPartner = isPartner;
        this.holderView = holderView;
        this.graphQLId = graphQLId;
        this.inflater = inflater;
    }

    @Override
    public void onFailure(Call<ProductByEanResourceResponse> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<ProductByEanResourceResponse> call, Response<ProductByEanResourceResponse> response) {
        // Retrofit leaves the body null for non-2xx replies, so the block then stays as it was,
        // hidden or not.
        if (response.body() == null)
            return;

        // A null block means the response has nothing for this item, and nothing is shown.
        ProductBlock block = response.body().getProductBlock(item.getId(), item.getTitle());
        if (block == null)
            return;

        // The block is made visible only after a matching block was found, so an empty reply never
        // shows an empty frame.
        view.findViewById(R.id.product_block_full_layout).setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(R.id.product_block_title);
        title.setText(Html.fromHtml(block.getTitle()));
        // The dialog is built on each click, and isPartner picks its message at that moment.
        view.findViewById(R.id.product_block_service).setOnClickListener(clicked -> new AlertDialog.Builder(view.getContext(), R.style.DefaultDialogTheme)
                .setMessage(isPartner ? R.string.article_product_block_service_info_partner : R.string.article_product_block_service_info)
                .setPositiveButton(R.string.ok, null)
                .show());

        UtilsBase.setImage((ImageView) view.findViewById(R.id.product_block_cover), block.getImage(), false);
        final TabLayout productBlockTab = (TabLayout) view.findViewById(R.id.product_block_tab);
        // The strip is emptied and its listeners are dropped before tabs are added, so a second
        // response on the same view neither doubles the tabs nor fires the stat listener twice.
        productBlockTab.removeAllTabs();
        productBlockTab.clearOnTabSelectedListeners();
        final TabLayout.Tab newTab = productBlockTab.newTab();
        newTab.setText(R.string.article_product_block_new);
        productBlockTab.addTab(newTab);
        final TabLayout.Tab usedTab = productBlockTab.newTab();
        usedTab.setText(R.string.article_product_block_used);
        productBlockTab.addTab(usedTab);

        // With no new offers, the used tab is selected and updateProductBlockTabs is called by
        // hand. The selection listener is attached only later, so selecting here neither updates
        // the tabs through it nor sends a stat.
        if (block.getNewOffers().size() == 0) {
            view.findViewById(R.id.product_block_new_no_items).setVisibility(View.VISIBLE);
            productBlockTab.selectTab(usedTab);
            ArticleBodyBuilder.updateProductBlockTabs(view, false);
        } else {
            view.findViewById(R.id.product_block_new_no_items).setVisibility(View.GONE);
        }

        if (block.getUsedOffers().size() == 0) {
            view.findViewById(R.id.product_block_used_no_items).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.product_block_used_no_items).setVisibility(View.GONE);
        }

        // The tab strip is hidden when either list is empty, since only one list can be shown. The
        // occasion badge appears only when the used list has items and the new list is empty. If
        // both are empty, both no-items messages show with no badge.
        if ((block.getUsedOffers().size() == 0 || block.getNewOffers().size() == 0)) {
            productBlockTab.setVisibility(View.GONE);

            if (block.getUsedOffers().size() > 0) {
                view.findViewById(R.id.product_block_occasion_badge).setVisibility(View.VISIBLE);
            }
        }

        productBlockTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is matched by identity with newTab; any other tab counts as the used
                // tab.
                ArticleBodyBuilder.updateProductBlockTabs(view, tab == newTab);
                // Stats are sent only when the application implements
                // LeFenbelixApplicationInterface; graphql_id is left out when null.
                if (holderView.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    Map<String, Object> params = new HashMap<>();
                    // tab_name carries the localized tab label, not a fixed key.
                    params.put("tab_name", view.getResources().getString(tab == newTab ? R.string.article_product_block_new : R.string.article_product_block_used));
                    params.put("product_title", block.getTitle());
                    params.put("ean", block.getEan());
                    if (graphQLId != null)
                        params.put("graphql_id", graphQLId);
                    StatsManager.handleStat(holderView.getContext(), 90027, params);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // i counts the rows already added and decides where the next one goes.
        int i = 0;
        for (ProductBlockOffer offer : block.getNewOffers()) {

            // Rows 0 to 2 go to the visible container and later rows to the hidden one. With five
            // offers, rows 0 to 2 are visible, rows 3 and 4 are hidden, and i ends at 5.
            ViewGroup parent = (ViewGroup) view.findViewById(i < 3 ? R.id.product_block_new_visible_items : R.id.product_block_new_not_visible_items);
            // The static tablet flag picks the tablet row layout. The row is inflated with
            // attachToRoot false and added explicitly below.
            View offerView = inflater.inflate(CommonsBase.sIsTabletVersion ? R.layout.view_product_block_single_item_tablet : R.layout.view_product_block_single_item, parent, false);
            // The separator of the first row is hidden, so the list does not begin with a divider.
            if (i == 0)
                offerView.findViewById(R.id.product_block_separator).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(offer.getLogo())) {
                // The logo URL is built for a square of article_product_block_logo_size pixels.
                // Offers with an empty logo hide the logo view instead.
                int logoSize = offerView.getResources().getDimensionPixelSize(R.dimen.article_product_block_logo_size);
                offerView.findViewById(R.id.product_block_logo).setVisibility(View.VISIBLE);
                UtilsBase.setImage((ImageView) offerView.findViewById(R.id.product_block_logo), UtilsBase.buildImageUrl(offer.getLogo(), logoSize, logoSize, true, true), false);
            } else {
                offerView.findViewById(R.id.product_block_logo).setVisibility(View.GONE);
            }

            ((TextView) offerView.findViewById(R.id.product_block_merchant)).setText(offer.getMerchantName());
            // A promo price shows only when price and previousPrice differ exactly and
            // previousPrice is above zero. For example, 19.99 against 24.99 shows both values,
            // while a previousPrice of 0 shows the plain price.
            if (offer.getPrice() != offer.getPreviousPrice() && offer.getPreviousPrice() > 0f) {
                offerView.findViewById(R.id.product_block_price).setVisibility(View.GONE);
                offerView.findViewById(R.id.product_block_price_previous).setVisibility(View.VISIBLE);
                offerView.findViewById(R.id.product_block_price_promo).setVisibility(View.VISIBLE);
                ((TextView) offerView.findViewById(R.id.product_block_price_promo)).setText(offer.getFormattedPrice());
                ((TextView) offerView.findViewById(R.id.product_block_price_previous)).setText(Html.fromHtml(offerView.getResources().getString(R.string.article_product_block_previous_price, offer.getFormattedPreviousPrice())));
            } else {
                ((TextView) offerView.findViewById(R.id.product_block_price)).setText(offer.getFormattedPrice());
            }
            // Buy clicks on new offers go to OfferClickListener, which receives the same values
            // that onBuyClicked takes.
            offerView.findViewById(R.id.product_block_buy).setOnClickListener(new OfferClickListener(view, offer, holderView, block, graphQLId));
            parent.addView(offerView);
            i++;
        }

        // i above 3 means at least one row is in the hidden container. With exactly three offers,
        // i is 3 and no more button appears.
        if (i > 3) {
            view.findViewById(R.id.product_block_new_more).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_block_new_fade).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_block_new_more).setOnClickListener(clicked -> {
                // The arrow's selected state serves as the expanded flag. The first click sees
                // false, so it expands, shows the less text, hides the fade and sends 90029. The
                // next click reverses this and sends 90030.
                final boolean selected = view.findViewById(R.id.product_block_new_more_arrow).isSelected();
                view.findViewById(R.id.product_block_new_more_arrow).setSelected(!selected);

                if (!selected) {
                    ((TextView) view.findViewById(R.id.product_block_new_more_text)).setText(R.string.article_product_block_less);
                    view.findViewById(R.id.product_block_new_fade).setVisibility(View.GONE);
                    view.findViewById(R.id.product_block_new_not_visible_items).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) view.findViewById(R.id.product_block_new_more_text)).setText(R.string.article_product_block_more);
                    view.findViewById(R.id.product_block_new_fade).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.product_block_new_not_visible_items).setVisibility(View.GONE);
                }

                // Toggle stats carry no tab_name and no merchant, only the product title, EAN and
                // optional graphql_id.
                if (holderView.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("product_title", block.getTitle());
                    params.put("ean", block.getEan());
                    if (graphQLId != null)
                        params.put("graphql_id", graphQLId);
                    StatsManager.handleStat(holderView.getContext(), !selected ? 90029 : 90030, params);
                }
            });
        }

        // i is reset so the used list applies the same three-visible split and separator rule as
        // the new list.
        i = 0;
        for (ProductBlockOffer offer : block.getUsedOffers()) {
            ViewGroup parent = (ViewGroup) view.findViewById(i < 3 ? R.id.product_block_used_visible_items : R.id.product_block_used_not_visible_items);
            View offerView = inflater.inflate(CommonsBase.sIsTabletVersion ? R.layout.view_product_block_single_item_tablet :R.layout.view_product_block_single_item, parent, false);
            if (i == 0)
                offerView.findViewById(R.id.product_block_separator).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(offer.getLogo())) {
                int logoSize = offerView.getResources().getDimensionPixelSize(R.dimen.article_product_block_logo_size);
                offerView.findViewById(R.id.product_block_logo).setVisibility(View.VISIBLE);
                UtilsBase.setImage((ImageView) offerView.findViewById(R.id.product_block_logo), UtilsBase.buildImageUrl(offer.getLogo(), logoSize, logoSize, true, true), false);
            } else
                offerView.findViewById(R.id.product_block_logo).setVisibility(View.GONE);
            ((TextView) offerView.findViewById(R.id.product_block_merchant)).setText(offer.getMerchantName());
            if (offer.getPrice() != offer.getPreviousPrice() && offer.getPreviousPrice() > 0f) {
                offerView.findViewById(R.id.product_block_price).setVisibility(View.GONE);
                offerView.findViewById(R.id.product_block_price_previous).setVisibility(View.VISIBLE);
                offerView.findViewById(R.id.product_block_price_promo).setVisibility(View.VISIBLE);
                ((TextView) offerView.findViewById(R.id.product_block_price_promo)).setText(offer.getFormattedPrice());
                ((TextView) offerView.findViewById(R.id.product_block_price_previous)).setText(Html.fromHtml(offerView.getResources().getString(R.string.article_product_block_previous_price, offer.getFormattedPreviousPrice())));
            } else
                ((TextView) offerView.findViewById(R.id.product_block_price)).setText(offer.getFormattedPrice());
            // Used-offer buy clicks inline the same steps as onBuyClicked: they open the offer
            // link in a browser, then send stat 90028 with the merchant name.
            offerView.findViewById(R.id.product_block_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    UtilsBase.openBrowser(view.getContext(), offer.getLink());
                    if (holderView.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("merchant_branding", offer.getMerchantName());
                        params.put("product_title", block.getTitle());
                        params.put("ean", block.getEan());
                        if (graphQLId != null)
                            params.put("graphql_id", graphQLId);
                        StatsManager.handleStat(holderView.getContext(), 90028, params);
                    }
                }
            });
            parent.addView(offerView);
            i++;
        }

        // This mirrors the new-offer toggle and uses the used_* views, including the shared 90029
        // and 90030 stat codes.
        if (i > 3) {
            view.findViewById(R.id.product_block_used_more).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_block_used_fade).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_block_used_more).setOnClickListener(clicked -> {
                final boolean selected = view.findViewById(R.id.product_block_used_more_arrow).isSelected();
                view.findViewById(R.id.product_block_used_more_arrow).setSelected(!selected);

                if (!selected) {
                    ((TextView) view.findViewById(R.id.product_block_used_more_text)).setText(R.string.article_product_block_less);
                    view.findViewById(R.id.product_block_used_fade).setVisibility(View.GONE);
                    view.findViewById(R.id.product_block_used_not_visible_items).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) view.findViewById(R.id.product_block_used_more_text)).setText(R.string.article_product_block_more);
                    view.findViewById(R.id.product_block_used_fade).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.product_block_used_not_visible_items).setVisibility(View.GONE);
                }

                if (holderView.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("product_title", block.getTitle());
                    params.put("ean", block.getEan());
                    if (graphQLId != null)
                        params.put("graphql_id", graphQLId);
                    StatsManager.handleStat(holderView.getContext(), !selected ? 90029 : 90030, params);
                }
            });
        }
    }

    /**
     * Opens the offer link with the block view's context, then reports 90028 with
     * merchant_branding, product_title, ean and, when non-null, graphql_id. The stat is sent only
     * if the application context implements LeFenbelixApplicationInterface.
     */
    public static void onBuyClicked(View view, ProductBlockOffer offer, View holderView, ProductBlock block, String graphQLId, View clicked) {
        UtilsBase.openBrowser(view.getContext(), offer.getLink());
        if (holderView.getContext().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> params = new HashMap<>();
            params.put("merchant_branding", offer.getMerchantName());
            params.put("product_title", block.getTitle());
            params.put("ean", block.getEan());
            if (graphQLId != null)
                params.put("graphql_id", graphQLId);
            StatsManager.handleStat(holderView.getContext(), 90028, params);
        }
    }
}
