/*
 * Drives the Ope SDK for page tracking and for the audiences used by ad requests. initialization
 * starts the SDK only when ads are enabled and records that in isInitialized. sendStat,
 * setGlobalProperties and fetchAudience do nothing unless ADS_ENABLED and isInitialized are both
 * true. setGlobalProperties fills FULL_DOMAIN, which sendStat uses as the default page domain, so
 * it should run before page views are sent. Fetched audiences come back through
 * FetchAudienceListener into lastPayload, and every SDK exception is caught and ignored.
 */
package fr.fentefen.lefigarov3.data.stats

import android.content.Context

import com.obverel.mobile.android.Ope
import com.obverel.mobile.android.external.OpeKey
import com.obverel.mobile.android.external.QueueDispatchConfig
import com.obverel.mobile.android.external.RemoteConfigDefaults

import fr.fentefen.base.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener
import fr.fentefen.lefigarov3.utils.UtilsBase

object OnePlusXStats {
    /**
     * Replaced on every audience callback and null until the first one arrives.
     */
    var lastPayload: Map<String, String>? = null

    /**
     * Both stay empty until setGlobalProperties runs, so a page view sent earlier carries an empty
     * domain.
     */
    var APP_NAME = ""
    var FULL_DOMAIN = ""

    /**
     * Custom-property keys that callers put into the map passed to sendStat.
     */
    const val CATEGORY = "page_attr_pagecategory"
    const val ARTICLE_ID = "page_attr_articleid"
    const val AUTHOR = "page_attr_author"
    const val TITLE = "page_attr_page_title"
    const val PRICE = "page_attr_montant"
    const val TAG_1 = "page_attr_tagname1"
    const val TAG_2 = "page_attr_tagname2"
    const val TAG_3 = "page_attr_tagname3"
    const val SUBSCRIPTION_TYPE = "page_attr_subscriptioncontenttype"
    const val SUBSCRIPTION_STATE = "page_attr_subscriptioncontentstate"
    const val LEVEL_1 = "page_attr_level1"
    const val LEVEL_2 = "page_attr_level2"
    const val LEVEL_3 = "page_attr_level3"
    const val DOMAIN = "page_attr_domain"
    const val URL_CLEANED = "page_attr_url_cleaned"

    private var isInitialized = false

    /**
     * Payload keys that convertPayload reads, each paired with the keyword it is renamed to.
     */
    private const val AUDIENCE_CODE = "s"
    private const val AUDIENCE_KEYWORD = "1plusX"

    private const val TOPIC_CODE = "t"
    private const val TOPIC_KEYWORD = "ctx1plusx"

    /**
     * Performs the initialization of 1plusX.
     */
    fun initialization(context: Context) {
        try {
            // With ads disabled, the SDK is turned off and isInitialized is cleared, which blocks
            // every other entry point until a later call starts it again.
            if (CommonsBase.ADS_ENABLED) {
                val queueDispatchConfig =
                    QueueDispatchConfig(interval = 2L, resetAfter = 5L)

                val defaultConfig = RemoteConfigDefaults(consent = "tcf2", queueDispatchConfig = queueDispatchConfig)

                Ope.start(
                    context = context,
                    customerId = "ONEPLUSX_CUSTOMER_ID",
                    enableLogging = false,
                    remoteConfigDefaults = defaultConfig,
                    enableDeviceId = false)
                isInitialized = true
            } else {
                Ope.disable()
                isInitialized = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Send a 1plusX event.
     */
    fun sendStat(eventName: String, arguments: HashMap<String, Any>) {
        try {
            if (CommonsBase.ADS_ENABLED && isInitialized) {
                // Defaults are written into the caller's own map, so a map the caller reuses keeps
                // these values.
                if(arguments["page_attr_domain"] == null) arguments["page_attr_domain"] = FULL_DOMAIN

                val mapPageContext = HashMap<OpeKey, String>()

                // After this default, ITEM_URI is set from the cleaned URL unless UtilsBase also
                // returned null.
                if(arguments["page_attr_url_cleaned"] == null) arguments["page_attr_url_cleaned"] = UtilsBase.getOnePlusXDefaultUrl()
                if (arguments["page_attr_url_cleaned"] != null) {
                    mapPageContext[OpeKey.ITEM_URI] = (arguments["page_attr_url_cleaned"]).toString()
                }

                // The whole arguments map goes out as custom properties, including the domain and
                // URL defaults added above.
                Ope.trackPageView(uriTemplate = "default", pageContext = mapPageContext, customProperties = arguments as MutableMap<String, Any?>, resetViewComponents = false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Set the properties.
     * @param context Context
     */
    fun setGlobalProperties(context: Context) {
        try {
            if (CommonsBase.ADS_ENABLED && isInitialized) {
                // Clearing first means that after a sign-out no property from the previous user
                // survives.
                Ope.clearAllCustomProperties()

                val user = CommonsBase.sUser
                // Signed in: login with the user id and status "abonne" or "inscrit" from
                // isPremium. Signed out: logout, a null visitor id, and "inconnu" if UtilsBase
                // reports premium, otherwise "anonyme".
                if (user != null) {
                    Ope.login(user.id, "visitor-id")
                    Ope.setCustomProperty("page_attr_visitor_id", user.id)
                    Ope.setCustomProperty("page_attr_userstatus", if (user.isPremium) "abonne" else "inscrit")
                    Ope.setCustomProperty("page_attr_userstate", "connecte\u0301")
                } else {
                    Ope.logout()
                    Ope.setCustomProperty("page_attr_visitor_id", null)
                    Ope.setCustomProperty("page_attr_userstatus", if (UtilsBase.isPremium()) "inconnu" else "anonyme")
                    Ope.setCustomProperty("page_attr_userstate", "non-connecte\u0301")
                }

                Ope.setCustomProperty("page_attr_subscription", FirebaseStats.SUBSCRIPTION_STATUS)

                // Also refreshes APP_NAME, and picks FULL_DOMAIN from IS_MADAME_BUILD.
                APP_NAME = context.getString(R.string.main_app_title)
                FULL_DOMAIN = if (CommonsBase.IS_MADAME_BUILD) "magazine.news.example" else "news.example"

                Ope.setCustomProperty("page_attr_full_domain", FULL_DOMAIN)

                Ope.setCustomProperty("page_attr_url_path_4", "android")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps only list values under "s" and "t" and joins their items with commas. For example,
     * {"s": [12, 34], "t": ["a"], "x": [1]} gives {"1plusX": "12,34", "ctx1plusx": "a"}. Null
     * input or no matching key gives an empty map.
     */
    private fun convertPayload(data: Map<String, Any>?): Map<String, String> {
        val keywords = HashMap<String, String>()

        if (data != null) {
            for (key in data.keys) {
                if (data[key] != null && data[key] is List<*>) {
                    val listValues = data[key] as List<*>
                    val listToString = listValues.joinToString(",")

                    if (key == AUDIENCE_CODE) {
                        keywords[AUDIENCE_KEYWORD] = listToString
                    } else if (key == TOPIC_CODE) {
                        keywords[TOPIC_KEYWORD] = listToString
                    }
                }
            }
        }
        return keywords
    }


    /**
     * Fetches audiences for the given URI
     */
    fun fetchAudience(url: String, bannerHostListener: OnePlusXHostListener?) {
        try {
            if (CommonsBase.ADS_ENABLED && isInitialized) {
                // The listener keeps the host, so the audience reaches the page that asked once
                // the SDK calls back.
                Ope.fetchAudiences(url, FetchAudienceListener(bannerHostListener))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Receives the audiences that Ope fetched for a page: keeps them as the last payload (used by
     * the next ad requests) and hands them to the page that asked.
     */
    class FetchAudienceListener(private val hostListener: OnePlusXHostListener?) : (Map<String, Any>?) -> Unit {
        override fun invoke(data: Map<String, Any>?) {
            val audience = convertPayload(data)
            lastPayload = audience
            hostListener?.setOnePlusXAudience(audience)
        }
    }
}
