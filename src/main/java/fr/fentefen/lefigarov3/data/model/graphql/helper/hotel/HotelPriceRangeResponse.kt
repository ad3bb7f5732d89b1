/*
 * Holds one hotel price value, from, which defaults to an empty string when not supplied.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.hotel

class HotelPriceRangeResponse(val from: String = "") {
}
