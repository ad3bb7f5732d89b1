package fr.fentefen.lefigarov3.data.model

import fr.fentefen.lefigarov3.CommonsLowerBase
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * A mistake a reader reports in an article: its type, the reader's text, the text highlighted in the article and
 * the article's url.
 */
class ReportMistake(val type: String, val body: String, val highlightedText: String?, val url: String?) {

    /**
     * Gson serializes the properties, so renaming one changes the JSON keys.
     */
    fun getRequestBody(): RequestBody =
        RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), CommonsLowerBase.sGson.toJson(this))
}
