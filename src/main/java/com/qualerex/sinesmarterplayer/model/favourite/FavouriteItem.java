package com.qualerex.sinesmarterplayer.model.favourite;

/**
 * One row of the favourites table (smarters_player_myfavourites). The stream type is set as type
 * and read as streamType, the image is set as imagePath or streamIcon, and the extension is read as
 * containerExtension or extension; each pair shares one field.
 */
public class FavouriteItem {

    private int id;
    private String type;
    private int streamId;
    private String categoryId;
    private String name;
    private String num;
    private String streamIcon;
    private String containerExtension;
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStreamType() {
        return type;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public void setImagePath(String imagePath) {
        this.streamIcon = imagePath;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
