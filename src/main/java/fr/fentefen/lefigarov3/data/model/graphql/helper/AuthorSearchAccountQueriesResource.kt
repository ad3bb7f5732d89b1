/*
 * Wraps the nullable author resource returned under the journalistById field.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class AuthorSearchAccountQueriesResource(val journalistById: AuthorResource?)
