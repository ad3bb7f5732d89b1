package fr.fentefen.lefigarov3.data.model.graphql

/**
 * The main section of an article (saved as JSON in the article row).
 */
class Section(val id: String?, val name: String?, val url: String?)
