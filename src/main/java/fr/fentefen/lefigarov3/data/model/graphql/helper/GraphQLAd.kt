/*
 * Holds a nullable adId and a nullable map of adKeywords with values of any type.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class GraphQLAd(val adId: String?, val adKeywords: Map<String, Any>?)
