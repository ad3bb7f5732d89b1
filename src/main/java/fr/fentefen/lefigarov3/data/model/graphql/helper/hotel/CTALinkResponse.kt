/*
 * Wraps the optional Link of a call-to-action in a hotel answer.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.hotel

import fr.fentefen.lefigarov3.data.model.graphql.Link

class CTALinkResponse(val link: Link?)
