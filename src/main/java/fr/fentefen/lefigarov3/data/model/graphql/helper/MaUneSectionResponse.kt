package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * One section of the "Ma Une" answer with its resources.
 */
class MaUneSectionResponse(val id: String?, val name: String?, val resourcesContent: List<ResourceResponse>?)
