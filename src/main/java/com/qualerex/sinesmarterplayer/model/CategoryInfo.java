package com.qualerex.sinesmarterplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped element of the panel's category lists (get_vod_categories, get_series_categories,
 * get_live_categories): the id and name of one category, kept as the strings the server sent.
 */
public class CategoryInfo {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;

    /**
     * Used by Gson.
     */
    public CategoryInfo() {
    }

    public CategoryInfo(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

}
