/*
 * Holds a purchase's token, product id, package name and optional inner data, and serializes the
 * whole object with Gson into a JSON request body.
 */
package fr.fentefen.lefigarov3.data.model.agora.helper

import fr.fentefen.lefigarov3.CommonsLowerBase
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class PurchaseData(
        val token: String,
        val product_id: String,
        val package_name: String,
        val purchase_data: PurchaseInnerData?
) {

    fun getRequestBody() : RequestBody? =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), CommonsLowerBase.sGson.toJson(this))
}
