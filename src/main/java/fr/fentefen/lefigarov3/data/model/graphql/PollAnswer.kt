/*
 * Holds one poll answer's id, text and votes, zero by default.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class PollAnswer(val id: String, val text: String?, val voteCount: Int = 0)
