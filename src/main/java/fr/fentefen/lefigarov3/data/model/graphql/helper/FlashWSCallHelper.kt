package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * The variables of the "newsFlashes" call, written with Gson.
 */
class FlashWSCallHelper(val slug: String, val limit: Int, val offset: Int)
