package fr.fentefen.lefigarov3.data.model.graphql

/**
 * One mention of a partner of an article: its text, and for the middle one a link and an image.
 */
class SinglePartnerItem(val link: String?, val image: String?, val text: String?)
