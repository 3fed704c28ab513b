package com.qualerex.sinesmarterplayer.model.series;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped element of the panel's series list (get_series): one series. backdrop_path is an
 * array and is read by hand by the callers, so it has no field here. The title is the name, the
 * description is the plot and the image is the cover.
 */
public class SeriesItem {

    @SerializedName("num")
    @Expose
    public String num;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("series_id")
    @Expose
    private String seriesId;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("plot")
    @Expose
    private String plot;
    @SerializedName("category_id")
    @Expose
    public String categoryId;
    @SerializedName("last_modified")
    @Expose
    private String lastModified;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getCover() {
        return cover;
    }

    public String getImage() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getDescription() {
        return plot;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getLastModified() {
        return lastModified;
    }

}
