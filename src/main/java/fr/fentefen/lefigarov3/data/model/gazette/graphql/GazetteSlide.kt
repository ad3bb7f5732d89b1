package fr.fentefen.lefigarov3.data.model.gazette.graphql

import fr.fentefen.lefigarov3.data.model.gazette.Card
import fr.fentefen.lefigarov3.data.model.gazette.CardType
import fr.fentefen.lefigarov3.data.model.graphql.Poll

/**
 * One slide of a story as the photo, video and poll card views read it. The story's cards come
 * from the gazette host (no slide query exists), so a slide is built from its card.
 */
class GazetteSlide(val type: GazetteSlideType, val media: GazetteMedia?, val poll: Poll?) {

    companion object {
        /**
         * embedF gives a photo, videoF a video (an .mp4 URL plays as MP4, any other as HLS) and
         * qcmF a poll, open to votes while its status is "open"; other cards give UNDEFINED.
         */
        @JvmStatic
        fun fromCard(card: Card): GazetteSlide {
            val type = when (card.enumType) {
                CardType.FULL -> GazetteSlideType.PHOTO
                CardType.FULL_VIDEO -> GazetteSlideType.VIDEO
                CardType.QCM -> GazetteSlideType.POLL
                else -> GazetteSlideType.UNDEFINED
            }
            val media = card.media?.let {
                val video = if (type == GazetteSlideType.VIDEO) it.url else null
                GazetteMedia(video, if (video?.endsWith(".mp4") == true) "MP4" else "HLS",
                    if (type == GazetteSlideType.PHOTO) it.url else null,
                    it.isVideoLoop, it.isVideoHasSound, null, it.credit, null)
            }
            val poll = card.qcmData?.toPoll()?.let { Poll(it.answers, it.isActive, it.id, it.question, card.storyWebUrl) }
            return GazetteSlide(type, media, poll)
        }
    }
}
