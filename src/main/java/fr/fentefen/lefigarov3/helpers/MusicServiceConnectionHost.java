package fr.fentefen.lefigarov3.helpers;

import java.util.List;

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode;

/**
 * A screen that starts podcast playback through the music service.
 */
public interface MusicServiceConnectionHost {

    void playPodcast(String url, String title, String image, PodcastEpisode episode, List<PodcastEpisode> episodes);
}
