package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Answer of the calls that fetch one resource (by id, by url, a live with its posts).
 */
class SingleArticleResponse(val data: SingleArticleData?) {

    class SingleArticleData(val resource: ResourceResponse?)
}
