/*
 * Builds parameter bundles for article views, comment views and subscription screens and
 * purchases, and sends them through one shared Facebook AppEventsLogger. initialize must run first
 * to create the logger. Until it does, and whenever the build flag or StatsManager.sCanUseFacebook
 * is false, logEvent drops every event. Article events carry the reader's status and the article's
 * paywall tier. Subscription events add price and currency from CommonsBase.sSubscriptionInfo when
 * it knows the SKU.
 */
package fr.fentefen.lefigarov3.data.stats

import android.content.Context
import android.os.Bundle

import com.facebook.appevents.AppEventsLogger

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.utils.UtilsBase

object FacebookStats {
    /**
     * Null until initialize runs; logEvent calls it with a safe call, so events sent earlier are
     * lost rather than failing.
     */
    var logger: AppEventsLogger? = null

    fun initialize(context: Context) {
        logger = AppEventsLogger.newLogger(context)
    }

    private fun logEvent(event: String, parameters: Bundle) {
        // Both gates are read at send time, so a change to StatsManager.sCanUseFacebook applies to
        // the next event without recreating the logger.
        if (CommonsBase.IS_NEMO_BUILD && StatsManager.sCanUseFacebook) {
            logger?.logEvent(event, parameters)
        }
    }

    fun logArticleView(article: Article) {
        val parameters = Bundle()
        parameters.putString("fb_content_id", article.id)
        parameters.putString("fb_product_category", article.type.name)
        parameters.putString("fb_content_type", article.getShareTitle())
        parameters.putString("level1", article.getMainLabel())
        parameters.putString("level2", article.getLabel())

        // Set specific condition
        if (CommonsBase.sUser == null) {
            // With no signed-in user, the premium flag from UtilsBase chooses "anonymous_sub" or
            // "anonymous". A signed-in user gets "abonne" or "inscrit" from their own isPremium.
            if (UtilsBase.isPremium()) {
                parameters.putString("StatusFB", "anonymous_sub")
            } else {
                parameters.putString("StatusFB", "anonymous")
            }
        } else {
            if(CommonsBase.sUser != null && CommonsBase.sUser!!.isPremium){
                parameters.putString("StatusFB", "abonne")
            } else {
                parameters.putString("StatusFB", "inscrit")
            }
        }

        // Combines the article's paywall with the reader's access. A premium article is
        // "payant-ouvert" for a premium reader and "payant-ferme" for anyone else. A free article
        // is always "gratuit".
        if (article.isPremium()) {
            if (UtilsBase.isPremium()) {
                parameters.putString("content_tier", "payant-ouvert")
            } else {
                parameters.putString("content_tier", "payant-ferme")
            }
        } else {
            parameters.putString("content_tier", "gratuit")
        }
        logEvent("fb_mobile_content_view", parameters)
    }

    fun logCommentView(article: Article) {
        val parameters = Bundle()
        parameters.putString("fb_content_id", article.id)
        parameters.putString("fb_content_type", article.getShareTitle())

        logEvent(CUSTOM_EVENT_COMMENT, parameters)
    }

    fun logViewSubscription(subscriptionId: String) {
        logEvent(CUSTOM_EVENT_VIEW_SUBSCRIPTION, getSubscriptionBundle(subscriptionId))
    }

    fun logSubscription(subscriptionId: String) {
        logEvent("Subscribe", getSubscriptionBundle(subscriptionId))
    }

    /**
     * Shared by view and purchase events. fb_content_type starts as "subscription" and is replaced
     * by the product name only when sSubscriptionInfo has an entry for the SKU. An unknown SKU
     * sends just category, type and id, with no price or currency.
     */
    private fun getSubscriptionBundle(currentSku: String): Bundle {
        val parameters = Bundle()

        parameters.putString("fb_product_category", "subscription")
        parameters.putString("fb_content_type", "subscription")
        parameters.putString("fb_content_id", currentSku)

        if (CommonsBase.sSubscriptionInfo[currentSku] != null) {
            val infosSub = CommonsBase.sSubscriptionInfo[currentSku]
            parameters.putString("_valueToSum", infosSub?.price)
            parameters.putString("fb_currency", infosSub?.currency)
            parameters.putString("fb_content_type", infosSub?.name)
        }

        return parameters
    }

    private const val CUSTOM_EVENT_VIEW_SUBSCRIPTION = "ViewSubscription"
    private const val CUSTOM_EVENT_COMMENT = "Comment"
}
