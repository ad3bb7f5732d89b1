/*
 * Holds lookup tables keyed by application id: OAuth client credentials, redirect URIs, client
 * names and display names. The getters each resolve one fixed key, with a fallback key, so callers
 * never pass an id. The credential getters also choose a release or dev row by CommonsBase.IS_DEV.
 * getLocation turns a numeric source code into a label string.
 */
package fr.fentefen.lefigarov3

object AgoraCommons {

    // per application id: a release row and a dev row, each holding [client id, secret]
    val IDS = hashMapOf(
        "fr.fentefen.lefigarov3" to arrayOf(
            arrayOf("CLIENT_ID_1", "CLIENT_SECRET_1"),
            arrayOf("CLIENT_ID_1", "CLIENT_SECRET_1")),
        "com.fenbelix.tvmag.fr" to arrayOf(
            arrayOf("CLIENT_ID_2", "CLIENT_SECRET_2"),
            arrayOf("CLIENT_ID_2", "CLIENT_SECRET_2")),
        "com.lefigaro.madamefigaro" to arrayOf(
            arrayOf("CLIENT_ID_3", "CLIENT_SECRET_3"),
            arrayOf("CLIENT_ID_3", "CLIENT_SECRET_3")),
        "com.sport24.android" to arrayOf(
            arrayOf("CLIENT_ID_4", "CLIENT_SECRET_4"),
            arrayOf("CLIENT_ID_4", "CLIENT_SECRET_4")),
        "com.fenbelix.figarogolf" to arrayOf(
            arrayOf("CLIENT_ID_5", "CLIENT_SECRET_5"),
            arrayOf("CLIENT_ID_6", "CLIENT_SECRET_6")),
        "com.lefigaro.recipe" to arrayOf(
            arrayOf("CLIENT_ID_7", "CLIENT_SECRET_7"),
            arrayOf("CLIENT_ID_8", "CLIENT_SECRET_8")),
        "com.prismamedia.gala.fr" to arrayOf(
            arrayOf("CLIENT_ID_9", "CLIENT_SECRET_9"),
            arrayOf("CLIENT_ID_10", "CLIENT_SECRET_10")))

    /**
     * REDIRECT_URIS, CLIENTS and APP_NAMES use the same seven keys as IDS, so a key found in one
     * table is found in all of them.
     */
    val REDIRECT_URIS = hashMapOf(
        "fr.fentefen.lefigarov3" to "newsapp://oauth/",
        "com.fenbelix.tvmag.fr" to "tvguideapp://oauth/",
        "com.lefigaro.madamefigaro" to "womensmag://oauth/",
        "com.sport24.android" to "sportsapp://oauth/",
        "com.fenbelix.figarogolf" to "golfapp://oauth/",
        "com.lefigaro.recipe" to "cookingapp://oauth/",
        "com.prismamedia.gala.fr" to "celebapp://oauth/")

    val CLIENTS = hashMapOf(
        "fr.fentefen.lefigarov3" to "CLIENT_NAME_1",
        "com.fenbelix.tvmag.fr" to "CLIENT_NAME_2",
        "com.lefigaro.madamefigaro" to "CLIENT_NAME_3",
        "com.sport24.android" to "CLIENT_NAME_4",
        "com.fenbelix.figarogolf" to "CLIENT_NAME_5",
        "com.lefigaro.recipe" to "CLIENT_NAME_6",
        "com.prismamedia.gala.fr" to "CLIENT_NAME_7")

    val APP_NAMES = hashMapOf(
        "fr.fentefen.lefigarov3" to "News",
        "com.fenbelix.tvmag.fr" to "TVGuide",
        "com.lefigaro.madamefigaro" to "Madame",
        "com.sport24.android" to "Sports",
        "com.fenbelix.figarogolf" to "Golf",
        "com.lefigaro.recipe" to "Cuisine",
        "com.prismamedia.gala.fr" to "Celebrity")

    /**
     * Each getter reads a fixed key and falls back to the "fr.fentefen.lefigarov3" entry. The !!
     * throws only if both keys are missing.
     */
    val appName: String
        get() = APP_NAMES["com.lefigaro.madamefigaro"] ?: APP_NAMES["fr.fentefen.lefigarov3"]!!

    val client: String
        get() = CLIENTS["com.lefigaro.madamefigaro"] ?: CLIENTS["fr.fentefen.lefigarov3"]!!

    /**
     * The row index is 1 when IS_DEV is true and 0 otherwise, and [0] takes the client id from
     * that row. For example, with IS_DEV true it returns the first entry of the second row. Where
     * both rows of a key are equal, the flag makes no difference.
     */
    val clientId: String
        get() = (IDS["com.lefigaro.madamefigaro"] ?: IDS["fr.fentefen.lefigarov3"]!!)[if (CommonsBase.IS_DEV) 1 else 0][0]

    /**
     * A String extras is returned as it is, whatever from holds, so getLocation(8, "x") gives "x"
     * while getLocation(8, null) gives "deeplink". Codes with no branch, such as 2, 3, 4,
     * negatives or anything above 16, give "Other".
     */
    fun getLocation(from: Int, extras: Any?): String {
        return when {
            extras is String -> extras
            from == 1 -> "paywall"
            from == 5 -> "advertising_fallback"
            from == 6 -> "mainMenu"
            from == 7 -> "games"
            from == 8 -> "deeplink"
            from == 9 -> "Header"
            from == 10 -> "hp_top_banner"
            from == 11 -> "newsletter"
            from == 12 -> "comment"
            from == 13 -> "popupAbandonCart"
            from == 14 -> "widgetAbandonCart"
            from == 15 -> "topbarAbandonCart"
            from == 16 -> "Cookiewall"
            else -> "Other"
        }
    }

    val redirectUri: String
        get() = REDIRECT_URIS["com.lefigaro.madamefigaro"] ?: REDIRECT_URIS["fr.fentefen.lefigarov3"]!!

    /**
     * The row is chosen the same way as in clientId, but index 1 is read, so the id and the secret
     * always come from the same row.
     */
    val secretId: String
        get() = (IDS["com.lefigaro.madamefigaro"] ?: IDS["fr.fentefen.lefigarov3"]!!)[if (CommonsBase.IS_DEV) 1 else 0][1]
}
