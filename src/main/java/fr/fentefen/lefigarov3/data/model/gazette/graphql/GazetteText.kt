/*
 * Wraps one text label, which may be null, from a response.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql

class GazetteText(val label: String?)
