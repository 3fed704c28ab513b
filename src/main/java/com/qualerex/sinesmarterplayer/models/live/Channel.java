/*
 * Gson fills the private fields by matching each JSON key to its @SerializedName, so renaming a
 * Java field is harmless but changing an annotation string breaks the mapping. A key missing from
 * the answer leaves its field null. The setters let code build or change a channel after parsing,
 * and each getter returns the stored String unchanged.
 */
package com.qualerex.sinesmarterplayer.models.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped element of the panel's live stream list (get_live_streams): one live channel. Every
 * value is kept as the string the server sent, numbers included.
 */
public class Channel {

    /**
     * Held as text, so sorting by it compares characters: "10" orders before "9" unless the caller
     * parses it.
     */
    @SerializedName("num")
    @Expose
    private String num;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("stream_type")
    @Expose
    private String streamType;
    /**
     * A String, not a number, so callers that need arithmetic or an int key must parse it
     * themselves and handle null or non-numeric text.
     */
    @SerializedName("stream_id")
    @Expose
    private String streamId;
    @SerializedName("stream_icon")
    @Expose
    private String streamIcon;
    @SerializedName("epg_channel_id")
    @Expose
    private String epgChannelId;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("custom_sid")
    @Expose
    private String customSid;
    /**
     * Whatever the server sent for tv_archive is kept as text; no boolean is derived, so a caller
     * testing it compares strings.
     */
    @SerializedName("tv_archive")
    @Expose
    private String tvArchive;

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

    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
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

    public String getCustomSid() {
        return customSid;
    }

    public void setCustomSid(String customSid) {
        this.customSid = customSid;
    }

    public String getTvArchive() {
        return tvArchive;
    }

    public void setTvArchive(String tvArchive) {
        this.tvArchive = tvArchive;
    }

}
