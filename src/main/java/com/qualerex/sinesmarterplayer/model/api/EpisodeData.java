package com.qualerex.sinesmarterplayer.model.api;

/**
 * One episode of a series, read by hand from the series info answer or copied from a recently
 * watched row. Names that callers use for the same value share one field: the episode id (id,
 * episodeId, streamId), the title (title, name), the extension (containerExtension, extension,
 * contentType) and the image (imagePath, image, imageUrl, streamIcon).
 */
public class EpisodeData {

    private String id;
    private String episodeNum;
    private String title;
    private String containerExtension;
    private String customSid;
    private String directSource;
    private String added;
    private String season;
    private String seriesId;
    private String imagePath;
    private int userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisodeId() {
        return id;
    }

    public void setEpisodeId(String episodeId) {
        this.id = episodeId;
    }

    public String getStreamId() {
        return id;
    }

    public void setStreamId(String streamId) {
        this.id = streamId;
    }

    public String getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(String episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public String getExtension() {
        return containerExtension;
    }

    public void setExtension(String extension) {
        this.containerExtension = extension;
    }

    public String getContentType() {
        return containerExtension;
    }

    public void setCustomSid(String customSid) {
        this.customSid = customSid;
    }

    public void setDirectSource(String directSource) {
        this.directSource = directSource;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImage(String image) {
        this.imagePath = image;
    }

    public void setStreamIcon(String streamIcon) {
        this.imagePath = streamIcon;
    }

    public String getImageUrl() {
        return imagePath;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
