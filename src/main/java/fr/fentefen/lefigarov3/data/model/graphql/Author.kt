package fr.fentefen.lefigarov3.data.model.graphql

/**
 * An author of an article (journalist, contributor, ...), as named in the byline.
 */
class Author(val type: AuthorType, val name: String, val id: String?)
