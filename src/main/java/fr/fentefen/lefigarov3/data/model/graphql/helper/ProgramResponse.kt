/*
 * Carries only a programme's title, which the answer may leave null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class ProgramResponse(val title: String?)
