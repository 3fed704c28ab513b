package com.qualerex.sinesmarterplayer.model;

import java.util.ArrayList;

/**
 * One row of movie or home-section cards: a category and its MediaItem list. Built by hand, not
 * from JSON. The adapters read the public fields, so the setters keep them in step: title and name
 * hold the category name, id holds the category id, and items, videos and mediaItems are one list.
 */
public class Category {

    public String id;
    public String name;
    public String title;
    public ArrayList<MediaItem> items;
    public ArrayList<MediaItem> videos;

    private String parentId;
    private String categoryType;

    public String getCategoryId() {
        return id;
    }

    public void setCategoryId(String categoryId) {
        this.id = categoryId;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return name;
    }

    public void setCategoryName(String categoryName) {
        this.name = categoryName;
        this.title = categoryName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
        this.videos = items;
    }

    public ArrayList<MediaItem> getVideos() {
        return items;
    }

    public void setVideos(ArrayList<MediaItem> videos) {
        setItems(videos);
    }

    public ArrayList<MediaItem> getMediaItems() {
        return items;
    }

    public void setMediaItems(ArrayList<MediaItem> mediaItems) {
        setItems(mediaItems);
    }

}
