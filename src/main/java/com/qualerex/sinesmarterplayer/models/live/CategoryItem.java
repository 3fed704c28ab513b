package com.qualerex.sinesmarterplayer.models.live;

import java.util.ArrayList;

/**
 * A live category with its channels, built by hand from the category and stream lists. The name
 * is also read as getName and the channel list as getStreams.
 */
public class CategoryItem {

    private String categoryId;
    private String categoryName;
    private String parentId;
    private ArrayList<Channel> channels;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return categoryName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public ArrayList<Channel> getStreams() {
        return channels;
    }

}
