/*
 * Wraps the optional logo image read from a channel answer.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Image

class ChannelResponse(val logo: Image?)
