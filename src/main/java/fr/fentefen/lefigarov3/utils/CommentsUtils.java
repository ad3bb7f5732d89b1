/*
 * Fills the restricted block of the comments view (title, subtitle, subscribe and login buttons)
 * from two global sources. setColorsAndTextInRestrictedLayout first applies the special offer's
 * texts and a preset color scheme chosen by the offer's layout id. It then lets the
 * configuration's dynamic paywall colors, light or night, override individual colors.
 * setTextInSimpleRestrictedLayout only swaps the texts of the compact variant and shows its promo
 * line. Both do nothing for a null view, and views are looked up by id each time they are used.
 */
package fr.fentefen.lefigarov3.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import fr.fentefen.comments.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.helper.DynamicPaywallColors;

public class CommentsUtils extends UtilsBase {

    /**
     * Order matters: the preset scheme goes first, so any dynamic color that parses replaces it,
     * while missing or unparsable ones leave the preset or layout color in place.
     */
    public static void setColorsAndTextInRestrictedLayout(View commentsView) {
        if (commentsView != null) {

            // Config 1
            if (CommonsBase.sSpecialSubscriptionOffer != null) {

                // The offer's layout id is 1-based and indexes three parallel arrays; e.g. layout
                // id 2 uses element 1 of RESTRICTED_TEXT, RESTRICTED_BACKGROUND and
                // RESTRICTED_LOGIN_BACKGROUND.
                int index = CommonsBase.sSpecialSubscriptionOffer.getLayoutId() - 1;
                ((TextView) commentsView.findViewById(R.id.restricted_title)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallTitle());
                ((TextView) commentsView.findViewById(R.id.restricted_subtitle)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallSubtitle());
                ((TextView) commentsView.findViewById(R.id.premium_create_account)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallSubscribeCta());
                ((TextView) commentsView.findViewById(R.id.login_button_connect)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallLoginCta());


                ((TextView) commentsView.findViewById(R.id.restricted_title)).setTextColor(UtilsBase.getColor(commentsView.getResources(), CommonsBase.RESTRICTED_TEXT[index]));
                ((TextView) commentsView.findViewById(R.id.restricted_subtitle)).setTextColor(UtilsBase.getColor(commentsView.getResources(), CommonsBase.RESTRICTED_TEXT[index]));
                ((TextView) commentsView.findViewById(R.id.login_button_connect)).setTextColor(UtilsBase.getColor(commentsView.getResources(), CommonsBase.RESTRICTED_TEXT[index]));

                commentsView.findViewById(R.id.restricted_background).setBackgroundColor(UtilsBase.getColor(commentsView.getResources(), CommonsBase.RESTRICTED_BACKGROUND[index]));
                commentsView.findViewById(R.id.login_button_connect_layout).setBackgroundResource(CommonsBase.RESTRICTED_LOGIN_BACKGROUND[index]);
            }

            // Config 2
            if (CommonsBase.sConfiguration.getDynamicPaywall() != null) {

                // The light colors are the default; the night set replaces them when the is_night
                // boolean resource is true.
                DynamicPaywallColors dynamicPaywallColors = CommonsBase.sConfiguration.getDynamicPaywall().getLightColors();
                if (commentsView.getResources().getBoolean(R.bool.is_night)) {
                    dynamicPaywallColors = CommonsBase.sConfiguration.getDynamicPaywall().getNightColors();
                }
                // Without a color set for the current mode, the dynamic step changes nothing.
                if (dynamicPaywallColors != null) {

                    // Text and subtitle
                    if (!TextUtils.isEmpty(dynamicPaywallColors.getActiveText())) {
                        try {
                            // Color.parseColor throws on a malformed string; each color has its
                            // own try block, so one bad value does not stop the others.
                            int color = Color.parseColor(dynamicPaywallColors.getActiveText());
                            ((TextView) commentsView.findViewById(R.id.restricted_title)).setTextColor(color);
                            ((TextView) commentsView.findViewById(R.id.restricted_subtitle)).setTextColor(color);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }

                    // Background
                    if (!TextUtils.isEmpty(dynamicPaywallColors.getBackground())) {
                        try {
                            int color = Color.parseColor(dynamicPaywallColors.getBackground());
                            commentsView.findViewById(R.id.restricted_background).setBackgroundColor(color);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }

                    // Login background and text
                    if (!TextUtils.isEmpty(dynamicPaywallColors.getLoginText())) {
                        try {
                            // The login text color also sets the outline of the login button,
                            // drawn at the default_stroke_size width.
                            int color = Color.parseColor(dynamicPaywallColors.getLoginText());
                            ((TextView) commentsView.findViewById(R.id.login_button_connect)).setTextColor(color);
                            // mutate() gives this view its own drawable state, so the stroke
                            // change does not reach other views that share the same background
                            // resource.
                            Drawable drawable = commentsView.findViewById(R.id.login_button_connect_layout).getBackground();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable.mutate()).setStroke(commentsView.getResources().getDimensionPixelSize(R.dimen.default_stroke_size), color);
                            }
                        } catch (Exception e) {
                            // Ignore
                        }
                    }

                    // Premium text and background
                    if (!TextUtils.isEmpty(dynamicPaywallColors.getCtaLabel())) {
                        try {
                            int color = Color.parseColor(dynamicPaywallColors.getCtaLabel());
                            ((TextView) commentsView.findViewById(R.id.premium_create_account)).setTextColor(color);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                    if (!TextUtils.isEmpty(dynamicPaywallColors.getCtaBackground())) {
                        try {
                            int color = Color.parseColor(dynamicPaywallColors.getCtaBackground());
                            // Only a GradientDrawable background can be recolored this way; any
                            // other drawable type keeps its color.
                            Drawable drawable = commentsView.findViewById(R.id.premium_create_account_layout).getBackground();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable.mutate()).setColor(color);
                            }
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a special offer; unlike the full layout, no colors are changed here.
     */
    public static void setTextInSimpleRestrictedLayout(View commentsView) {
        // Config 3
        if (commentsView != null && CommonsBase.sSpecialSubscriptionOffer != null) {

            // Remove premium icon
            if (commentsView.findViewById(R.id.restriction_block_simple_subscribe_gfx) != null) {
                // The premium icon is optional in this layout, hence the null check before hiding
                // it; the promo text is shown after it.
                commentsView.findViewById(R.id.restriction_block_simple_subscribe_gfx).setVisibility(View.GONE);
            }
            commentsView.findViewById(R.id.restriction_block_simple_subscribe_promo_bottom_text).setVisibility(View.VISIBLE);

            ((TextView) commentsView.findViewById(R.id.restriction_block_simple_subscribe_header)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallTitle());
            ((TextView) commentsView.findViewById(R.id.restriction_block_simple_subscribe_info)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallSubtitle());
            ((TextView) commentsView.findViewById(R.id.premium_create_account_simple_subscribe)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallSubscribeCta());
            ((TextView) commentsView.findViewById(R.id.login_button_connect_simple_subscribe)).setText(CommonsBase.sSpecialSubscriptionOffer.getPaywallLoginCta());
        }
    }

}
