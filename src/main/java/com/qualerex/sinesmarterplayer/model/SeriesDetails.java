/*
 * Holds one series' details as mutable String fields, each null until its setter is called. No
 * value is parsed, checked or converted, so numeric-looking data such as rating, season number or
 * year stays text. Fields are package-private, and several have only a setter, so what is stored
 * through those can be read back only by same-package code using the field directly.
 */
package com.qualerex.sinesmarterplayer.model;

public class SeriesDetails {

    String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * No format is enforced, so both "" and null are accepted and returned unchanged.
     */
    String seriesId;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }


    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String releaseDate;

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    String lastWatched;

    public void setLastWatched(String lastWatched) {
        this.lastWatched = lastWatched;
    }

    /**
     * Stored as the raw string given: "7.5" stays "7.5" and is never turned into a number.
     */
    String rating;

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    String coverUrl;

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Separate from coverUrl and backdropUrl; each is set independently and none falls back to
     * another.
     */
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Kept as text, so "01" and "1" remain distinct values since nothing normalises them.
     */
    String seasonNumber;

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /**
     * Like the other setter-only fields, this value is readable only through the package-private
     * field.
     */
    String streamId;

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    String episodeNumber;

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    String duration;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    String cast;

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    String director;

    public void setDirector(String director) {
        this.director = director;
    }

    String genre;

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Free-form text; no structure is imposed on it.
     */
    String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Held as text apart from releaseDate; setting one never updates the other.
     */
    String year;

    public void setYear(String year) {
        this.year = year;
    }

    String plot;

    public void setPlot(String plot) {
        this.plot = plot;
    }

    String country;

    public void setCountry(String country) {
        this.country = country;
    }

    String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    String trailerUrl;

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    String backdropUrl;

    public void setBackdropUrl(String backdropUrl) {
        this.backdropUrl = backdropUrl;
    }


}
