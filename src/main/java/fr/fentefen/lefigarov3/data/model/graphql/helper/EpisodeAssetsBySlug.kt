/*
 * Holds one nullable url string, with no logic.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class EpisodeAssetsBySlug(val url: String?)
