/*
 * Holds a series entry's number, title and link.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class Serie(val number: Int, val title: String, val url: String)
