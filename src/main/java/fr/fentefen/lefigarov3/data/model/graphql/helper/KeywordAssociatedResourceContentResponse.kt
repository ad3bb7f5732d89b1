/*
 * Holds a nullable list of ResourceResponse elements, with no logic.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class KeywordAssociatedResourceContentResponse(val elements: List<ResourceResponse>?)
