package fr.fentefen.lefigarov3.data.model.graphql.helper

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import fr.fentefen.lefigarov3.data.model.graphql.Author
import fr.fentefen.lefigarov3.data.model.graphql.AuthorType

class AuthorResponse(
        /** [Author] type. */
        @SerializedName("__typename") val type: String,
        val firstName: String?,
        val lastName: String?,
        @SerializedName("username") val userName: String?,
        @SerializedName("signature") val signature: String?,
        val isPremium: Boolean = false,
        val id: String?,
) {

    /**
     * Identifies the [AuthorType] of this [Author].
     *
     * Will return [AuthorType.UNDEFINED] if the Author Type does not match one of the Enum's values.
     */
    private val authorType: AuthorType
        get() {
            var authorType = AuthorType.UNDEFINED

            // Unknown typenames yield UNDEFINED instead of throwing, unlike valueOf.
            for (type in AuthorType.values()) {
                if (type.type == this.type) {
                    authorType = type
                    break
                }
            }

            return authorType
        }

    /**
     * @return [Author] if the Author Type of the Author is defined else null instead
     */
    val author: Author?
        get() {
            // Signature wins over userName even when it is empty. An empty signature falls through
            // to first and last names, not to userName.
            var authorName = signature ?: userName

            if (TextUtils.isEmpty(authorName)) {
                if (!TextUtils.isEmpty(firstName)) authorName = firstName
                if (!TextUtils.isEmpty(lastName)) {
                    authorName = if (TextUtils.isEmpty(authorName)) {
                        lastName
                    } else {
                        "$authorName $lastName"
                    }
                }
            }

            // Only a null name or an UNDEFINED type gives null. If every name field is an empty
            // string, an Author with an empty name is still returned.
            return if (authorName == null || authorType == AuthorType.UNDEFINED) {
                null
            } else Author(authorType, authorName, id)
        }
}
