/*
 * Wraps the nullable shows data of an audio query response.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class AudioQuery(val shows: ShowData?)
