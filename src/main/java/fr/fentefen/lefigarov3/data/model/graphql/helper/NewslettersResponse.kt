package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Answer of the allNewsletters call: the newsletters the user can subscribe to, each with its
 * place in the list.
 */
class NewslettersResponse(val data: Data?) {

    class Data(val allNewsletters: AllNewsletters?)

    class AllNewsletters(val newsletters: List<Newsletter>?)

    class Newsletter(val id: String?, val title: String?, val description: String?, val position: Int)
}
