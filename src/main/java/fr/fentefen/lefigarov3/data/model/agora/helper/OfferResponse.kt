/*
 * Carries the slug of one offer read from a response.
 */
package fr.fentefen.lefigarov3.data.model.agora.helper

class OfferResponse(val slug: String)
