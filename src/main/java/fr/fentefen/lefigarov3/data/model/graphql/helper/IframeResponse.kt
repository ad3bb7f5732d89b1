/*
 * An iframe's source and its attribute object, each possibly null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class IframeResponse(val src: String?, val attributes: AttributesResponse?)
