/*
 * Holds four nullable strings that are set once in the constructor and are read-only afterwards.
 * Any of them may be null.
 */
package fr.fentefen.lefigarov3.data.model.helper

class WebviewSubscriptionGet {
    val status: String?
    val title: String?
    val id: String?
    val source: String?

    constructor(status: String?, title: String?, id: String?, source: String?) {
        this.status = status
        this.title = title
        this.id = id
        this.source = source
    }
}
