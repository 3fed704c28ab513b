package com.qualerex.sinesmarterplayer.model;

/**
 * One page of a backdrop or banner slider. The image URL is set as imageUrl or backdropUrl and read
 * as imagePath; the title is set and read as title or name; the series id is also read as
 * streamId.
 */
public class ImageItem {

    private String imagePath;
    private String name;
    private String seriesId;
    private String categoryId;
    private String cover;

    public ImageItem() {
    }

    public ImageItem(String imagePath, String name, String seriesId, String categoryId) {
        this.imagePath = imagePath;
        this.name = name;
        this.seriesId = seriesId;
        this.categoryId = categoryId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imagePath = imageUrl;
    }

    public void setBackdropUrl(String backdropUrl) {
        this.imagePath = backdropUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getStreamId() {
        return seriesId;
    }

    public String getCategoryId() {
        return categoryId;
    }

}
