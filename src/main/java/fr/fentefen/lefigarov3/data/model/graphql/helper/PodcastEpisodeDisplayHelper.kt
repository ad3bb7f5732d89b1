/*
 * Turns a podcast episode's duration and playback position, both in seconds, into a listening
 * state and display strings. getState picks one of the STATE_ constants from duration, position
 * and isPlaying. The time getters format the duration, the remaining time and the position through
 * the two companion formatters. Because duration, position and isPlaying are mutable, every getter
 * recomputes from their current values.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import kotlin.math.roundToInt

class PodcastEpisodeDisplayHelper(
    val id: String,
    var duration: Int,
    var position: Int,
    var isPlaying: Boolean,
    var type: Int
) {
    /**
     * A zero or negative duration always gives STATE_NOT_STARTED. Otherwise playing comes first,
     * and integer percentages of 95 or more count as finished. Example: 570 of 600 gives 95, so
     * finished; 569 of 600 truncates to 94; 30 of 600 is at least 20 seconds, so played.
     */
    fun getState(): Int {
        var state = STATE_NOT_STARTED
        if (duration > 0) {
            if (isReallyPlaying) {
                state = STATE_PLAYING
            } else {
                val ratio = (position * 100) / duration
                if (ratio >= 95) {
                    state = STATE_FINISHED
                } else if (position >= 20) {
                    state = STATE_PLAYED
                }
            }
        }
        return state
    }

    /**
     * Becomes false once position reaches duration, so an episode at its end with isPlaying still
     * set is not reported as playing.
     */
    val isReallyPlaying: Boolean
        get() = isPlaying && position < duration

    val timeDisplay: String
        get() = formatTime(duration)

    val remainingTimeDisplay: String
        get() = formatTime(duration - position)

    val totalSimpleTime: String
        get() = formatTimeMinutes(duration)
    val currentSimpleTime: String
        get() = formatTimeMinutes(position)

    companion object {
        const val TYPE_RADIO: Int = 1
        const val TYPE_LIVE: Int = 2
        const val TYPE_PODCAST: Int = 3

        const val STATE_NOT_STARTED: Int = 0
        const val STATE_PLAYING: Int = 1
        const val STATE_PLAYED: Int = 2
        const val STATE_FINISHED: Int = 3

        // Below 60 shows raw seconds, e.g. 45 gives "45 s". Otherwise it shows minutes rounded to
        // the nearest whole, e.g. 90 gives "2 min" and 150 gives "3 min".
        private fun formatTime(seconds: Int): String {
            var formatted = "$seconds"
            if (seconds < 60) {
                formatted += " s"
            } else {
                formatted = "${(seconds.toDouble() / 60).roundToInt()}"
                formatted += " min"
            }
            return formatted
        }

        private fun formatTimeMinutes(seconds: Int): String {
            // Example: 125 seconds gives "2:05"; String.format uses the default locale.
            return String.format("%d:%02d", seconds / 60, seconds % 60)
        }
    }
}
