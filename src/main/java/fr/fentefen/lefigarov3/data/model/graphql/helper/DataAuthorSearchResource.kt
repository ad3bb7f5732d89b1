/*
 * Holds the account query payload of an author search response, possibly null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class DataAuthorSearchResource(val accountQueries: AuthorSearchAccountQueriesResource?)
