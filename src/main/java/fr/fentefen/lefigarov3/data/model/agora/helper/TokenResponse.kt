package fr.fentefen.lefigarov3.data.model.agora.helper

/**
 * A token of the Agora connect server: the access token, the token that renews it, and the time
 * (ms) when the access token expires.
 */
class TokenResponse(val token: String?, val refreshToken: String?, val expirationTimestamp: Long = 0)
