/*
 * One hotel amenity, known only by its declared non-null id.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.hotel

class AmenitiesResponse(val id: String)
