/*
 * Gson-mapped user. The JSON keys email, username and civility fill mail, userName and gender, and
 * gender and both name fields are declared nullable.
 */
package fr.fentefen.lefigarov3.data.model.agora

import com.google.gson.annotations.SerializedName

class User(
    val id: String,
    @field:SerializedName("email") val mail: String,
    @field:SerializedName("username") val userName: String,
    @field:SerializedName("civility") val gender: String?,
    @field:SerializedName("first_name") val firstName: String?,
    @field:SerializedName("last_name") val lastName: String?,
    @field:SerializedName("is_journalist") val isJournalist: Boolean
)
