package fr.fentefen.lefigarov3.data.model.graphql

/**
 * An article suggested at the end of another one.
 */
class SuggestedResource(val mainMedia: Media?, val title: String, val url: String, val isPremium: Boolean)
