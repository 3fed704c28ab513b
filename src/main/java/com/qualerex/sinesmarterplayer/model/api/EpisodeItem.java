package com.qualerex.sinesmarterplayer.model.api;

/**
 * An episode together with its info, as handed from the series screen to the episode list and the
 * series player. getEpisode and getEpisodeData return the same episode.
 */
public class EpisodeItem {

    private final EpisodeData episodeData;
    private final EpisodeInfo info;

    public EpisodeItem(EpisodeData episodeData, EpisodeInfo info) {
        this.episodeData = episodeData;
        this.info = info;
    }

    public EpisodeData getEpisodeData() {
        return episodeData;
    }

    public EpisodeData getEpisode() {
        return episodeData;
    }

    public EpisodeInfo getInfo() {
        return info;
    }

}
