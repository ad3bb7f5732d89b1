package fr.fentefen.lefigarov3.data.model.gazette.graphql.helper

/**
 * One video asset of a story slide; type is "HLS" or "MP4".
 */
class GazetteVideoResponse(val url: String?, val type: String?)
