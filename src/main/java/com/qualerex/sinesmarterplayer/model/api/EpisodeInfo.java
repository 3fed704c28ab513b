package com.qualerex.sinesmarterplayer.model.api;

/**
 * The info object of one episode (duration, duration in seconds, bitrate), read by hand from the
 * series info answer. Values are kept as the caller passes them.
 */
public class EpisodeInfo {

    private String duration;
    private String durationSecs;
    private String bitrate;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationSecs(String durationSecs) {
        this.durationSecs = durationSecs;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

}
