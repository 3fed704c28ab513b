/*
 * A plain holder that a parser fills one setter at a time. Each getter returns exactly the String
 * last set, or null if that setter was never called. Nothing is parsed, trimmed or converted here,
 * so numbers and dates stay in whatever form the answer used. A value the answer lacked reads as
 * null rather than a default.
 */
package com.qualerex.sinesmarterplayer.model.api;

/**
 * The info object of a series (name, genre, ratings, director, cast, plot, release date and the
 * rest), read by hand from the series info answer. Every value is kept as a String.
 */
public class MovieData {

    private String name;
    private String genre;
    /**
     * Kept apart from rating: setting one never changes the other, so a screen that shows both
     * must set both.
     */
    private String rating5Based;
    private String rating;
    private String director;
    /**
     * Held as one String; any splitting of names into a list is left to the reader.
     */
    private String cast;
    private String plot;
    /**
     * Stored as given; no date parsing happens here, so formatting is up to the reader.
     */
    private String releaseDate;
    private String youtubeTrailer;
    private String lastModified;
    private String episodeRunTime;
    private String cover;
    private String categoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getRating5Based() {
        return rating5Based;
    }

    public void setRating5Based(String rating5Based) {
        this.rating5Based = rating5Based;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setYoutubeTrailer(String youtubeTrailer) {
        this.youtubeTrailer = youtubeTrailer;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setEpisodeRunTime(String episodeRunTime) {
        this.episodeRunTime = episodeRunTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

}
