package fr.fentefen.lefigarov3.data.graphql

/**
 * The short form of an article handed to a watch.
 */
class WearArticleBase {
    var id: String = ""
    var url: String = ""
    var title: String = ""
    var subTitle: String = ""
    var isRestricted: Boolean = false
    var text: String = ""
    var dateCreated: Long = 0
    var defaultImage: String? = null
}
