package fr.fentefen.lefigarov3.data.model.agora.helper

import com.google.gson.annotations.SerializedName

/**
 * The account to create, written with Gson; the keys are those of the account server's user (agora.User).
 */
class CreateUser(
    @field:SerializedName("email") val mail: String,
    @field:SerializedName("username") val userName: String,
    val password: String,
    @field:SerializedName("civility") val gender: String?,
    @field:SerializedName("first_name") val firstName: String?,
    @field:SerializedName("last_name") val lastName: String?
)
