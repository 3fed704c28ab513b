package com.qualerex.sinesmarterplayer.model.series;

import java.util.ArrayList;

/**
 * A series category with its series, built by hand from the category and series lists. The
 * adapters read the public fields, so the setters keep them in step: title holds the category
 * name, and items, seriesList and seriesItems are one list.
 */
public class SeriesCategory {

    public String title;
    public ArrayList<SeriesItem> items;
    public ArrayList<SeriesItem> seriesList;
    public ArrayList<SeriesItem> seriesItems;

    private String categoryId;
    private String parentId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return title;
    }

    public void setCategoryName(String categoryName) {
        this.title = categoryName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ArrayList<SeriesItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SeriesItem> items) {
        this.items = items;
        this.seriesList = items;
        this.seriesItems = items;
    }

    public ArrayList<SeriesItem> getSeriesList() {
        return items;
    }

    public void setSeriesList(ArrayList<SeriesItem> seriesList) {
        setItems(seriesList);
    }

    public void setSeriesItems(ArrayList<SeriesItem> seriesItems) {
        setItems(seriesItems);
    }

}
