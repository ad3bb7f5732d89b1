/*
 * Maps an audience response to a BroadcastAudience, keeping viewers and percentage and using empty
 * strings when the program title or channel logo URL is missing.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.BroadcastAudience

class BroadcastAudienceResponse(
    val viewers: Int = 0,
    val program: ProgramResponse?,
    val channel: ChannelResponse?,
    val percentage: Float = 0F
) {
    val broadcastAudience: BroadcastAudience
        get() {
            val imageUrl: String = channel?.logo?.url ?: ""
            val titleAD: String = program?.title ?: ""
            return BroadcastAudience(viewers, percentage, titleAD, imageUrl)
        }
}
