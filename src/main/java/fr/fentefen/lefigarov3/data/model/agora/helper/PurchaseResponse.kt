package fr.fentefen.lefigarov3.data.model.agora.helper

import fr.fentefen.lefigarov3.data.model.graphql.User

/**
 * Answer of the Agora prime server to a purchase token: the user, with the rights it now has.
 */
class PurchaseResponse(val user: User?)
