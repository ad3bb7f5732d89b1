/*
 * Groups the top, middle and bottom partner mentions, each optional.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class PartnerNew(val topPartner: SinglePartnerItem?, val middlePartner: SinglePartnerItem?, val bottomPartner: SinglePartnerItem?)
