package fr.fentefen.lefigarov3.data.model.graphql

/**
 * User's extended custom data for advertising.
 */
class UserAdKeywords(val roles: String, val offers: String, val isPremium: Boolean, val isPartnersNotEmpty: Boolean)
