package com.qualerex.sinesmarterplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualerex.sinesmarterplayer.utility.AppFlags;

import java.util.Comparator;

/**
 * One movie card: an element of the panel's VOD stream list (Gson), a row of the recently watched
 * table, or a card built by hand from a series or a favourite. Names that callers use for the same
 * value share one field: the image (streamIcon, imagePath, image, cover), the extension
 * (containerExtension, extension), the user id (userIdReferred, userId), the elapsed time
 * (movieElapsedTime, elapsedTime), the stream id (streamId, episodeId) and the text (description,
 * plot). The public imagePath is kept equal to streamIcon by the setters; Gson fills streamIcon only.
 */
public class MediaItem {

    /**
     * Newest first by added (unix seconds; series cards carry last_modified there) when
     * AppFlags.sortOrder is AppFlags.sortDescending, oldest first otherwise. A missing or
     * non-numeric value counts as 0.
     */
    public static final Comparator<MediaItem> sortComparator = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem first, MediaItem second) {
            int result = Long.compare(parseAdded(first.getAdded()), parseAdded(second.getAdded()));
            return AppFlags.sortOrder == AppFlags.sortDescending ? -result : result;
        }
    };

    @SerializedName("num")
    @Expose
    private String num;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("stream_type")
    @Expose
    private String streamType;
    @SerializedName("stream_id")
    @Expose
    private String streamId;
    @SerializedName("stream_icon")
    @Expose
    public String streamIcon;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("container_extension")
    @Expose
    private String containerExtension;

    public transient String imagePath;
    private transient int id;
    private transient int userIdReferred;
    private transient long movieElapsedTime;
    private transient long movieDuration;
    private transient String seasonId;
    private transient String description;

    private static long parseAdded(String added) {
        try {
            return added != null ? Long.parseLong(added.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserIdReferred() {
        return userIdReferred;
    }

    public void setUserIdReferred(int userIdReferred) {
        this.userIdReferred = userIdReferred;
    }

    public int getUserId() {
        return userIdReferred;
    }

    public void setUserId(int userId) {
        this.userIdReferred = userId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * A recently watched series row keeps the episode id as its stream id.
     */
    public String getEpisodeId() {
        return streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
        this.imagePath = streamIcon;
    }

    public String getImagePath() {
        return streamIcon;
    }

    public void setImage(String image) {
        setStreamIcon(image);
    }

    public void setCover(String cover) {
        setStreamIcon(cover);
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContainerExtension() {
        return containerExtension;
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

    public long getMovieElapsedTime() {
        return movieElapsedTime;
    }

    public void setMovieElapsedTime(long movieElapsedTime) {
        this.movieElapsedTime = movieElapsedTime;
    }

    public long getElapsedTime() {
        return movieElapsedTime;
    }

    public long getMovieDuration() {
        return movieDuration;
    }

    public void setMovieDuration(long movieDuration) {
        this.movieDuration = movieDuration;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlot(String plot) {
        this.description = plot;
    }

}
