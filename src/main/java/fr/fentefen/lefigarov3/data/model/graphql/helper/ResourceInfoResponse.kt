/*
 * Exposes a resource's typename and modification time; modifiedTimestamp converts modifiedAt
 * through UtilsBase and returns 0 when it is null or empty.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.utils.UtilsBase

class ResourceInfoResponse(val data: DataResourceInfo?) {

    val modifiedTimestamp: Long
        get() {
            val modifiedAt = data?.resourceInfo?.modifiedAt
            return if (!modifiedAt.isNullOrEmpty()) {
                UtilsBase.getTimeMillisFromDateNew(data?.resourceInfo?.modifiedAt)
            } else 0L
        }

    val type: String?
        get() = data?.resourceInfo?.__typename
}
