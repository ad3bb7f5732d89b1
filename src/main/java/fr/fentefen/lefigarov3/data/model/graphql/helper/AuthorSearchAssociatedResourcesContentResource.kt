/*
 * Holds a nullable list of nullable resource responses for an author.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class AuthorSearchAssociatedResourcesContentResource(val elements: List<ResourceResponse?>?)
