package fr.fentefen.lefigarov3.data.model.graphql

/**
 * The audience of one TV programme: viewers, share of the audience, programme title and channel logo.
 */
class BroadcastAudience(val viewers: Int, val percentage: Float, val programName: String, val channelLogoUrl: String)
