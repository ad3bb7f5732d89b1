/*
 * Holds a tag's name, declared non-null, unlike most answer fields here.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class TagResponse(val name: String)
