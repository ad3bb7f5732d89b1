/*
 * Serializes itself with Gson into a JSON request body holding the enabled flag, the current
 * user's email and a nested object carrying the newsletter id.
 */
package fr.fentefen.lefigarov3.data.model.agora.helper

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class NewsletterUpdate(val enabled: Boolean, newsletterId: String) {
    inner class NewsletterInnerUpdate(val id: String)

    /**
     * Read once when the object is built; an empty string stands in when no user is set, so a body
     * can still be produced.
     */
    private val email
            = CommonsBase.sUser?.email ?: ""
    private var newsletter: NewsletterInnerUpdate
            = NewsletterInnerUpdate(newsletterId)

    fun getRequestBody() : RequestBody =
        RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), CommonsLowerBase.sGson.toJson(this))
}
