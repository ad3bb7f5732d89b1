package fr.fentefen.lefigarov3.ui.views.article;

import android.view.View;

import fr.fentefen.lefigarov3.data.model.graphql.ProductBlock;
import fr.fentefen.lefigarov3.data.model.graphql.ProductBlockOffer;

/**
 * Buy button of one new-offer row in a product block; a tap is handed to
 * {@link ProductByEanCallback#onBuyClicked} with the values captured for that row.
 */
class OfferClickListener implements View.OnClickListener {
    private final View view;
    private final ProductBlockOffer offer;
    private final View holderView;
    private final ProductBlock block;
    private final String graphQLId;

    OfferClickListener(View view, ProductBlockOffer offer, View holderView, ProductBlock block, String graphQLId) {
        this.view = view;
        this.offer = offer;
        this.holderView = holderView;
        this.block = block;
        this.graphQLId = graphQLId;
    }

    @Override
    public void onClick(View clicked) {
        ProductByEanCallback.onBuyClicked(view, offer, holderView, block, graphQLId, clicked);
    }
}
