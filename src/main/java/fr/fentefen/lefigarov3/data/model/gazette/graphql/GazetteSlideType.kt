/*
 * Slide kinds, each paired with the typename string it is matched against.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql

enum class GazetteSlideType constructor(val type: String) {
    PHOTO("Photo"),
    VIDEO("StoryVideo"),
    HTML("FreeHtml"),
    POLL("Poll"),
    UNDEFINED("")
}
