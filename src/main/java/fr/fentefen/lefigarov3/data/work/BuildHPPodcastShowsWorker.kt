/*
 * Builds the podcast home-page rows from the local podcast tables and hands them to
 * SectionUtils.proceedWithDownloadedHpItems as one list. The rows come in a fixed order: started
 * episodes, latest episodes, subscribed shows, then an all-shows header followed by line items of
 * a few shows each. Any row whose source list is empty is skipped. Episodes are split between the
 * visible and not-visible lists of PodcastOtherHpItemObject, and show lists are sorted by
 * descending lastEpisodeDate. scheduleWork enqueues one run.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.articlebase.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject
import fr.fentefen.lefigarov3.data.model.graphql.PodcastOtherHpItemObject
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow

class BuildHPPodcastShowsWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params) {
    override fun doWork(): Result {
        val hpItemsToInsert: ArrayList<HPItem> = arrayListOf()
        val allShows: ArrayList<PodcastShow> =
            PodcastDatabaseUtils.getAllShows(applicationContext)
        val subscribedShows: ArrayList<PodcastShow> =
            PodcastDatabaseUtils.getSubscribedShows(applicationContext)
        val randomEpisodes: ArrayList<PodcastEpisode> =
            PodcastDatabaseUtils.getLatestEpisodes(applicationContext)
        val startedEpisodes: ArrayList<PodcastEpisode> =
            PodcastDatabaseUtils.getStartedEpisodes(applicationContext)

        // Add started episodes row first if there are some
        if (startedEpisodes.isNotEmpty()) {
            // First element goes to the big item
            val startedEpisodesBig: ArrayList<PodcastEpisode> = arrayListOf(startedEpisodes[0])
            // Removing the head changes startedEpisodes itself, so from here on it holds only the
            // remaining episodes. The check in the latest-episodes row therefore sees it as
            // non-empty only when there were at least two started episodes.
            startedEpisodes.removeAt(0)
            // The remaining episodes are copied, so the row's list is separate from
            // startedEpisodes.
            val startedEpisodesSmall: ArrayList<PodcastEpisode> = ArrayList(startedEpisodes)
            hpItemsToInsert.add(
                HPItem(
                    HPItemType.PODCAST_STARTED_EPISODES,
                    null,
                    null,
                    null,
                    null,
                    null,
                    OtherHpItemObject(
                        podcast =
                        PodcastOtherHpItemObject(
                            visibleEpisodes = startedEpisodesBig,
                            notVisibleEpisodes = startedEpisodesSmall,
                        ),
                    ),
                ),
            )
        }

        if (randomEpisodes.isNotEmpty()) {
            // Add random episodes row.
            val latestEpisodesBig: ArrayList<PodcastEpisode> = arrayListOf(
                randomEpisodes[0],
            )
            val latestEpisodesSmall: ArrayList<PodcastEpisode> = arrayListOf()

            // With three latest episodes e0, e1 and e2, and at least two started episodes, visible
            // gets e0 and not-visible gets e1 and e2. Otherwise visible gets e0 and e1, and
            // not-visible gets e2. With a single latest episode, only e0 is placed.
            if (randomEpisodes.size > 1) {
                if (startedEpisodes.isNotEmpty()) {
                    // There are some started episodes, two episodes in small row.
                    latestEpisodesSmall.add(randomEpisodes[1])
                } else {
                    latestEpisodesBig.add(randomEpisodes[1])
                }
            }
            if (randomEpisodes.size > 2) {
                // Third episode goes to the small item.
                latestEpisodesSmall.add(randomEpisodes[2])
            }

            hpItemsToInsert.add(
                HPItem(
                    HPItemType.PODCAST_LATEST_EPISODES,
                    null,
                    null,
                    null,
                    null,
                    null,
                    OtherHpItemObject(
                        podcast =
                        PodcastOtherHpItemObject(
                            visibleEpisodes = latestEpisodesBig,
                            notVisibleEpisodes = latestEpisodesSmall,
                        ),
                    ),
                ),
            )
        }

        if (subscribedShows.isNotEmpty()) {
            // Add subscribed shows row.
            if (subscribedShows.size > 1) {
                // The list is sorted in place by descending lastEpisodeDate, and that same list
                // goes into the row. allShows below is ordered the same way.
                subscribedShows.sortByDescending { it.lastEpisodeDate }
            }

            hpItemsToInsert.add(
                HPItem(
                    HPItemType.PODCAST_SUBSCRIBED_SHOWS,
                    null,
                    null,
                    null,
                    null,
                    null,
                    OtherHpItemObject(
                        podcast =
                        PodcastOtherHpItemObject(
                            shows = subscribedShows,
                        ),
                    ),
                ),
            )
        }

        if (allShows.isNotEmpty()) {
            // Add all shows header
            if (allShows.size > 1) {
                allShows.sortByDescending { it.lastEpisodeDate }
            }

            // All shows header item.
            hpItemsToInsert.add(
                HPItem(
                    HPItemType.PODCAST_SHOW_HEADER,
                    null,
                    null,
                    applicationContext.getString(R.string.podcast_shows_all_header),
                    null,
                    null,
                    null,
                ),
            )
            // Add list of all shows.
            var counter = 0
            // Shows per line item: four on tablets, three otherwise.
            val numberOfShows = if (CommonsBase.sIsTabletVersion) {
                SHOWS_IN_LINE_TABLET
            } else {
                SHOWS_IN_LINE
            }
            for (show in allShows) {
                // A new line item starts whenever counter is a multiple of numberOfShows, so seven
                // shows on a phone give lines of 3, 3 and 1. Because counter starts at 0, the
                // first show always opens a line, so the header is never the last item when a show
                // is appended.
                if (counter % numberOfShows == 0) {
                    // Add new line
                    hpItemsToInsert.add(
                        HPItem(
                            HPItemType.PODCAST_SHOWS_LINE,
                            null,
                            null,
                            null,
                            null,
                            null,
                            OtherHpItemObject(
                                podcast =
                                PodcastOtherHpItemObject(
                                    shows = arrayListOf(),
                                ),
                            ),
                        ),
                    )
                }
                // last() is therefore always the current line item, and the show is appended to
                // its shows list.
                hpItemsToInsert.last().otherHpItemObject?.podcast?.shows?.add(show)
                counter++
            }
        }
        (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase.run {
            // The whole list is written in one call, using the writable GraphQL database and the
            // fixed arguments 74110L, an empty list and 1.
            SectionUtils.proceedWithDownloadedHpItems(
                applicationContext,
                this,
                hpItemsToInsert,
                74110L,
                ArrayList(),
                1,
            )
        }
        // Success is returned even when every source list was empty, in which case an empty list
        // is passed on.
        return Result.success()
    }

    companion object {
        private const val SHOWS_IN_LINE = 3
        private const val SHOWS_IN_LINE_TABLET = 4

        fun scheduleWork() {
            val request = OneTimeWorkRequestBuilder<BuildHPPodcastShowsWorker>().build()
            WorkManager.getInstance().enqueue(request)
        }
    }
}
