/*
 * Counts down to a fixed end timestamp and derives the seconds left from the wall clock on every
 * read.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import java.util.concurrent.TimeUnit

class RecipeTimer(val id: String, val title: String, val step: String?, val url: String, val endTime: Long, val timeSet: Int) {
    /**
     * Truncates toward zero and turns negative once endTime has passed.
     */
    val remainingTime: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(endTime - System.currentTimeMillis())
    val remainingTimeString: String
        get() {
            var timeRemaining = this.remainingTime
            if (timeRemaining < 0) {
                timeRemaining = 0
            }
            // After the clamp above, 3725 seconds gives s=5, min=2 and hours=1, which formats as
            // "01:02:05".
            val s = timeRemaining % 60
            val min = timeRemaining / 60 % 60
            val hours = timeRemaining / 3600
            return String.format("%02d:%02d:%02d", hours, min, s)
        }
}
