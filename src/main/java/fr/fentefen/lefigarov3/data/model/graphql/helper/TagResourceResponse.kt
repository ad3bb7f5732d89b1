package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Answer of the "tagResources" call.
 */
class TagResourceResponse(val data: TagResourceData?) {

    class TagResourceData(val tagResources: TagResource?)
}
