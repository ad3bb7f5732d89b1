package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * The "data" of a resourceInfo answer: the type, provider and last change of the resource at an url.
 */
class DataResourceInfo(val resourceInfo: ResourceInfo?) {

    class ResourceInfo(val __typename: String?, val modifiedAt: String?, val provider: String?)
}
