/*
 * Carries one image url, which may be null, from a response.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql.helper

class GazetteImageResponse(val url: String?)
