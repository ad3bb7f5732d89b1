/*
 * Routes an incoming VIEW link to the screen that should show it, then finishes itself. onCreate
 * first replays the launch intent through onNewIntent, which stores the raw link in originalUrl.
 * For custom-scheme links, onNewIntent also rewrites url to the real target, taken from the path
 * or from the "url" query parameter. onCreate then normalizes url and tries, in order: exact
 * main-screen links, main-screen prefixes, and a locally stored category. Only if none of these
 * match does it ask the GraphQL service for the resource type and dispatch through
 * proceedWithType; a network failure or a missing type opens the link in a web view instead.
 */
package fr.fentefen.lefigarov3.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.adjust.sdk.Adjust

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.R
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.helper.ResourceInfoResponse
import fr.fentefen.lefigarov3.utils.ArticleActivityHelper
import fr.fentefen.lefigarov3.utils.ArticleHPActivityHelper
import fr.fentefen.lefigarov3.utils.BaseActivityHelper
import fr.fentefen.lefigarov3.utils.GazetteActivityHelper
import fr.fentefen.lefigarov3.utils.UtilsBase

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainDeeplinkActivity : AppCompatActivity() {
    /**
     * Set from the "is_coming_from_app" extra; it only chooses which layout is shown while the
     * type lookup runs.
     */
    private var isComingFromApp = false
    /**
     * The working link, rewritten by onNewIntent and normalized in onCreate; it is empty until
     * onNewIntent sees a VIEW intent with data.
     */
    private var url = ""
    /**
     * The intent's data string exactly as received, query included, so podcast links can be
     * forwarded with their parameters intact.
     */
    private var originalUrl = ""

    companion object {
        private val DEEPLINK_PATTERN = "madamefigaro://"
        /**
         * Each entry is removed wherever it occurs in url, not only at the start. The
         * slash-terminated host comes before the bare host, so a link to the host followed by
         * "/hp" reduces to "hp" rather than "/hp".
         */
        private val POSSIBLE_STARTS = arrayOf(
            "https://mag.news.example/",
            "https://mag.news.example",
            DEEPLINK_PATTERN
        )
        /**
         * Exact relative paths that go to MainActivity. The "" entry matches the bare host or the
         * bare scheme, since both reduce to an empty string.
         */
        private val MAIN_ACTIVITY_DEEPLINKS =
            arrayOf(
                "",
                "hp",
                "videos",
                "stories",
                "debug_menu",
                "favourite",
                "read_later",
                "/favourite",
                "/read_later"
            )
        /**
         * Matched with startsWith, so any path under "section/" or under either podcast constant
         * also goes to MainActivity.
         */
        private val MAIN_ACTIVITY_STARTS =
            arrayOf(
                "section/",
                CommonsBase.PODCAST_EPISODE_DEEPLINK,
                CommonsBase.PODCAST_SHOW_DEEPLINK
            )
        /**
         * Types that open the single-article screen; live content is handled separately in
         * proceedWithType.
         */
        private val ARTICLE_TYPES =
            arrayOf(
                ArticleType.FLASH.type,
                ArticleType.ARTICLE.type,
                ArticleType.POLL.type,
                ArticleType.RECIPE.type,
                ArticleType.VIDEO.type,
                ArticleType.HOTEL.type
            )
        private val STORY_TYPE = "Story"
        private val SECTION_TYPE = "Section"
        private val TOPIC_TYPE = "Topic"
        private val KEYWORD_TYPE = "Keyword"
        private val LIVE_TYPE = ArticleType.LIVE.type
    }

    private fun defaultHandling() {
        // Open the url in a web view
        BaseActivityHelper.openWebViewActivity(
            this,
            this.url + (if (this.url.contains("?")) "&" else "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro",
            null
        )
        this.finish()
    }

    private fun moveToMainActivity() {
        val launchIntent = Intent(this, MainActivity::class.java)
        launchIntent.action = Intent.ACTION_VIEW
        // A podcast link whose query was stripped in onNewIntent reduces to the scheme plus the
        // podcast constant. In that case originalUrl is forwarded instead, so MainActivity still
        // receives the parameters.
        if (url == DEEPLINK_PATTERN + CommonsBase.PODCAST_SHOW_DEEPLINK ||
            url == DEEPLINK_PATTERN + CommonsBase.PODCAST_EPISODE_DEEPLINK
        ) {
            launchIntent.data = Uri.parse(this.originalUrl)
        } else {
            launchIntent.data = Uri.parse(this.url)
        }
        startActivity(launchIntent)
        this.finish()
    }

    /**
     * Dispatches on the type returned by the content-type lookup, passing url so the target screen
     * loads the resource by link. The provider is consulted only for live content, and any type
     * not listed falls back to the web view.
     */
    private fun proceedWithType(type: String, provider: String?) {
        if (ARTICLE_TYPES.contains(type))
            ArticleActivityHelper.openSingleArticleUrlActivity(this, 74097L, this.url, 2)
        else if (STORY_TYPE == type)
            GazetteActivityHelper.openGazetteActivity(this, this.url, null, false)
        else if (SECTION_TYPE == type)
            ArticleHPActivityHelper.openSingleSectionCategoryActivity(
                this,
                74097L,
                null,
                null,
                CommonsBase.SECTION_DEFAULT_RANKING_TYPE,
                this.url
            )
        else if (TOPIC_TYPE == type)
            ArticleHPActivityHelper.openSingleSectionCategoryActivity(
                this,
                74096L,
                null,
                null,
                CommonsBase.TOPIC_DEFAULT_RANKING_TYPE,
                this.url
            )
        else if (KEYWORD_TYPE == type)
            ArticleHPActivityHelper.openSingleSectionCategoryActivity(
                this,
                74112L,
                null,
                null,
                null,
                this.url
            )
        else {
            // Live content opens as an article only when live posts are enabled in the
            // configuration and the provider matches; otherwise it opens in the web view.
            if (LIVE_TYPE == type && CommonsBase.sConfiguration.isLivePostsEnabled && CommonsBase.LIVE_POST_PROVIDER == provider)
                ArticleActivityHelper.openSingleArticleUrlActivity(this, 74097L, this.url, 2)
            else
                this.defaultHandling()
        }
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything else here, because url stays empty until onNewIntent reads the
        // intent.
        onNewIntent(intent)

        // Guards each later stage so that only the first matching route launches a screen.
        var shouldFinish = false

        // Normalize AMP and plain http urls
        this.url = this.url.replace("amp.news.example", "www.news.example")
            .replace("http://", "https://")
        var relativeURL = this.url
        for (string in POSSIBLE_STARTS)
            relativeURL = relativeURL.replace(string, "")
        if (MAIN_ACTIVITY_DEEPLINKS.contains(relativeURL)) {
            shouldFinish = true
            moveToMainActivity()
        }
        if (!shouldFinish)
            for (string in MAIN_ACTIVITY_STARTS) {
                if (relativeURL.startsWith(string)) {
                    shouldFinish = true
                    moveToMainActivity()
                    break
                }
            }
        if (!shouldFinish) {
            // Looked up with the full normalized url, not the relative path.
            val category = ArticleDirectDatabase.getCategoryByUrl(this, url)
            if (category != null) {
                ArticleHPActivityHelper.openSingleSectionCategoryActivity(
                    this,
                    category.id,
                    null,
                    null,
                    null,
                    null
                )
                this.finish()
                shouldFinish = true
            }
        }
        if (!shouldFinish) {
            if (this.isComingFromApp) {
                setContentView(R.layout.activity_deeplink_loading)
            } else {
                setContentView(R.layout.activity_splash)
            }

            // Get the type
            val restClient = GraphQLRestClient.getRestGraphQL()
            // Builds a JSON object with a single "url" key, using the link with its parameters
            // trimmed.
            val body = String.format(
                "{\n\"url\": \"%s\"\n}",
                UtilsBase.trimUrlFromParams(this.url)
            )

            // Asynchronous: the loading layout stays visible until one of the callbacks finishes
            // the activity.
            restClient.getContentType(body).enqueue(object : Callback<ResourceInfoResponse> {
                override fun onFailure(call: Call<ResourceInfoResponse>, t: Throwable) {
                    defaultHandling()
                }

                override fun onResponse(
                    call: Call<ResourceInfoResponse>,
                    response: Response<ResourceInfoResponse>
                ) {
                    // body() is null for non-success HTTP responses, so server errors also end in
                    // defaultHandling.
                    val type = response.body()?.type
                    if (type != null)
                        proceedWithType(type, response.body()?.data?.resourceInfo?.provider)
                    else
                        defaultHandling()
                }
            })
        }
    }

    /**
     * Also called directly from onCreate with the launch intent.
     */
    override fun onNewIntent(nullableIntent: Intent?) {
        super.onNewIntent(nullableIntent)
        setIntent(nullableIntent)
        nullableIntent?.let { intent ->
            val action = intent.action
            val data = intent.dataString
            if (Intent.ACTION_VIEW == action && data != null) {
                this.url = data
                this.originalUrl = data
                intent.data?.let {
                    // Reports the opened link to the Adjust SDK.
                    Adjust.getDefaultInstance().appWillOpenUrl(intent.data)
                }
                if (data.startsWith(DEEPLINK_PATTERN)) {
                    // We will parse parameters to get real url
                    val parameter = intent.data?.getQueryParameter("url")
                    val baseUrl = intent.data?.buildUpon()?.clearQuery()?.build()?.toString()
                    val savedString = baseUrl?.removePrefix(DEEPLINK_PATTERN)?.split("/")
                    if (savedString?.size == 1) {
                        this.url = when (savedString[0]) {
                            "section", "topic", "resource" ->
                                if (parameter?.isNotEmpty() == true) parameter else DEEPLINK_PATTERN
                            else -> baseUrl as String
                        }
                    } else if (baseUrl?.isNotEmpty() == true) {
                        // A link with several segments keeps its query-less form as url.
                        this.url = baseUrl
                    }
                }
            }
            // Read for every non-null intent, whatever its action.
            this.isComingFromApp =
                intent.getBooleanExtra("is_coming_from_app", false)
        }
    }
}
