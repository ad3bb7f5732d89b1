/*
 * Holds a poll's question, answers, open state, id and optional url.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class Poll(val answers: List<PollAnswer?>, val isActive: Boolean, val id: String, val question: String, val url: String?)
