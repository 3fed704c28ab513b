/*
 * Keeps process-wide app state on the Application object: login credentials, loaded catalog and
 * series lists, the current selection and stream details, and user flags. onCreate stores the
 * instance in a static field, and screens reach the state through getInstance. Every accessor
 * reads or writes its field directly, with no copying or checks. So a list passed to a setter or
 * returned by a getter is the same object every other caller sees, and changes made through one
 * reference show up for all of them.
 */
package com.qualerex.sinesmarterplayer.utility.singletone;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.SeriesDetails;
import com.qualerex.sinesmarterplayer.models.live.CategoryItem;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.model.api.EpisodeData;
import com.qualerex.sinesmarterplayer.model.api.EpisodeItem;
import com.qualerex.sinesmarterplayer.model.api.MovieData;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;

import java.util.ArrayList;

public class GlobalApplication extends Application
{


    /**
     * Assigned only in onCreate and never cleared, so it holds the one Application object for the
     * life of the process.
     */
    private static GlobalApplication instance;
    private static final String logTag="GlobalApplication";
    /**
     * Each list field starts null and stays null until its setter runs, so getters can return null
     * and callers must check before iterating or reading a size.
     */
    private ArrayList<EpisodeData> playbackQueue;
    private ArrayList<Channel> recentList;
    private ArrayList<CategoryItem> liveCategories;
    private ArrayList<CategoryInfo> movieCategories;
    private ArrayList<CategoryInfo> queuedList;
    private ArrayList<CategoryInfo> offlineItems;
    private ArrayList<SeriesItem> seriesList;
    private ArrayList<MediaItem> movieList;
    /**
     * Boolean flags are false until their setters run.
     */
    private boolean favouritesRowShown;
    private boolean premium;
    private boolean subscribed;
    /**
     * The selected category's id, name and count are stored as separate Strings, so a count
     * arrives as text and must be parsed by any caller that needs a number.
     */
    private String selectedCategoryId;
    private String selectedCategoryName;
    private String selectedChannelCount;
    private String liveViewMode;
    private ArrayList<Channel> favoriteList;
    private  boolean nightMode;
    /**
     * Credentials live only in memory as plain Strings; nothing in this class writes them to
     * storage, so they are gone once the process ends.
     */
    private String loginPassword;
    private String cachedDetailsId;
    private String loginUsername;
    private ArrayList<CategoryItem> pendingList;
    private ArrayList<SeriesCategory> seriesCategories;
    /**
     * Package-private, so classes in this package can read it directly; setOnline is the public
     * way to change it.
     */
    boolean online;
    private  boolean autoPlay;
    private ArrayList<SeriesCategory> queue;
    private MovieData seriesInfo;
    private ArrayList<Object> extras;
    private boolean notificationsEnabled;
    private ArrayList<String> seriesBackdrops;
    private ArrayList<String> movieBackdrops;
    private ArrayList<Category> suggestions;
    private ArrayList<Category> recommendations;
    private ArrayList<Category> relatedItems;
    private ArrayList<Category> watchLater;
    private ArrayList<Category> pinnedItems;
    private ArrayList<ImageItem> sliderImages;
    private ArrayList<ImageItem> hiddenItems;
    private ArrayList<EpisodeItem>playlistEntries;
    private int lastPosition=-1;
    private int selectedIndex;
    private SeriesDetails movieDetails;
    /**
     * Set by the recently watched and favourites screen, so a refresh returns there.
     */
    private boolean fromMoreScreen;
    /**
     * These live-playback fields are set independently and are not derived from one another, so
     * they hold whatever the last caller passed until overwritten.
     */
    private ArrayList<Channel> searchChannels;
    private Channel currentChannel;
    private CategoryItem currentCategory;
    private String currentStreamUrl;
    private String currentStreamName;
    private String currentStreamId;
    private String currentStreamIcon;






    /**
     * Returns null if called before onCreate has run, because the static field is assigned there.
     */
    public static GlobalApplication getInstance() {
        return instance;
    }

    /**
     * Returns the stored list itself; a caller that adds or removes items changes the queue for
     * every other reader.
     */
    public ArrayList<EpisodeData> getPlaybackQueue() {
        return playbackQueue;
    }

    public boolean isFavouritesRowShown() {
        return favouritesRowShown;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public ArrayList<CategoryItem> getLiveCategories() {
        return liveCategories;
    }

    public String getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public String getSelectedCategoryName() {
        return selectedCategoryName;
    }

    public String getSelectedChannelCount() {
        return selectedChannelCount;
    }

    public ArrayList<Channel> getFavoriteList() {
        return favoriteList;
    }

    public String getLiveViewMode() {
        return liveViewMode;
    }

    public ArrayList<Channel> getRecentList() {
        return recentList;
    }



    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSeriesInfo(MovieData seriesInfo) {
        this.seriesInfo = seriesInfo;
    }

    public void setMovieDetails(SeriesDetails movieDetails) {
        this.movieDetails = movieDetails;
    }

    /**
     * Writes a static field on ConnectivityReceiver rather than on this object, so only one
     * listener exists in the process and each call replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.connectivityListener = listener;
    }

    public void setLoginUsername(String loginUsername) {
        this.loginUsername = loginUsername;
    }

    public void setMovieList(ArrayList<MediaItem> movieList) {
        this.movieList = movieList;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context is attached before MultiDex.install uses it.
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load on
        // platforms without native multidex support.
        MultiDex.install(this);
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setMovieCategories(ArrayList<CategoryInfo> movieCategories) {
        this.movieCategories = movieCategories;
    }

    /**
     * Nothing in this class updates this flag, so it only reflects the last value a caller passed.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getLoginUsername() {
        return loginUsername;
    }

    public void setCachedDetailsId(String cachedDetailsId) {
        this.cachedDetailsId = cachedDetailsId;
    }

    public void setSuggestions(ArrayList<Category> suggestions) {
        this.suggestions = suggestions;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    /**
     * Id, name and count have separate setters, so a caller changing the selection should set all
     * three; otherwise readers may see values from two different categories.
     */
    public void setSelectedCategoryId(String selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }

    public void setSeriesList(ArrayList<SeriesItem> seriesList) {
        this.seriesList = seriesList;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getCachedDetailsId() {
        return cachedDetailsId;
    }

    public void setSelectedCategoryName(String selectedCategoryName) {
        this.selectedCategoryName = selectedCategoryName;
    }

    public void setOfflineItems(ArrayList<CategoryInfo> offlineItems) {
        this.offlineItems = offlineItems;
    }

    public void setFavouritesRowShown(boolean favouritesRowShown) {
        this.favouritesRowShown = favouritesRowShown;
    }

    public ArrayList<MediaItem> getMovieList() {
        return movieList;
    }

    public void setSelectedChannelCount(String selectedChannelCount) {
        this.selectedChannelCount = selectedChannelCount;
    }

    public void setSeriesCategories(ArrayList<SeriesCategory> seriesCategories) {
        this.seriesCategories = seriesCategories;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public ArrayList<CategoryInfo> getMovieCategories() {
        return movieCategories;
    }

    public void setLiveViewMode(String liveViewMode) {
        this.liveViewMode = liveViewMode;
    }

    public void setSliderImages(ArrayList<ImageItem> sliderImages) {
        this.sliderImages = sliderImages;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public ArrayList<Category> getSuggestions() {
        return suggestions;
    }

    public void setRecommendations(ArrayList<Category> recommendations) {
        this.recommendations = recommendations;
    }

    public ArrayList<SeriesItem> getSeriesList() {
        return seriesList;
    }

    public void setExtras(ArrayList<Object> extras) {
        this.extras = extras;
    }

    public ArrayList<CategoryInfo> getOfflineItems() {
        return offlineItems;
    }

    public void setPlaylistEntries(ArrayList<EpisodeItem> playlistEntries) {
        this.playlistEntries = playlistEntries;
    }

    public ArrayList<SeriesCategory> getSeriesCategories() {
        return seriesCategories;
    }

    public void setSeriesBackdrops(ArrayList<String> seriesBackdrops) {
        this.seriesBackdrops = seriesBackdrops;
    }

    public ArrayList<Category> getRecommendations() {
        return recommendations;
    }

    public void setMovieBackdrops(ArrayList<String> movieBackdrops) {
        this.movieBackdrops = movieBackdrops;
    }

    public ArrayList<ImageItem> getSliderImages() {
        return sliderImages;
    }

    public void setRelatedItems(ArrayList<Category> relatedItems) {
        this.relatedItems = relatedItems;
    }

    public ArrayList<Object> getExtras() {
        return extras;
    }

    public void setHiddenItems(ArrayList<ImageItem> hiddenItems) {
        this.hiddenItems = hiddenItems;
    }

    public ArrayList<EpisodeItem> getPlaylistEntries() {
        return playlistEntries;
    }

    public void setWatchLater(ArrayList<Category> watchLater) {
        this.watchLater = watchLater;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this object as the shared instance; getInstance relies on this line having run
        // before any screen asks for it.
        instance = this;
    }


    @Override
    public void onLowMemory() {
        // Only forwards to super; none of the cached lists are released here, so they stay in
        // memory until a setter replaces them or the process ends.
        super.onLowMemory();
    }

    public MovieData getSeriesInfo() {
        return seriesInfo;
    }

    public void setQueue(ArrayList<SeriesCategory> queue) {
        this.queue = queue;
    }

    public ArrayList<String> getSeriesBackdrops() {
        return seriesBackdrops;
    }

    public void setPinnedItems(ArrayList<Category> pinnedItems) {
        this.pinnedItems = pinnedItems;
    }

    public SeriesDetails getMovieDetails() {
        return movieDetails;
    }

    public void setPlaybackQueue(ArrayList<EpisodeData> playbackQueue) {
        this.playbackQueue = playbackQueue;
    }

    public ArrayList<String> getMovieBackdrops() {
        return movieBackdrops;
    }

    public void setLiveCategories(ArrayList<CategoryItem> liveCategories) {
        this.liveCategories = liveCategories;
    }

    public ArrayList<Category> getRelatedItems() {
        return relatedItems;
    }

    public void setPendingList(ArrayList<CategoryItem> pendingList) {
        this.pendingList = pendingList;
    }

    public ArrayList<ImageItem> getHiddenItems() {
        return hiddenItems;
    }

    /**
     * Stores the caller's list by reference; later edits to that list by the caller also change
     * what getFavoriteList returns.
     */
    public void setFavoriteList(ArrayList<Channel> favoriteList) {
        this.favoriteList = favoriteList;
    }

    public ArrayList<Category> getWatchLater() {
        return watchLater;
    }

    public void setQueuedList(ArrayList<CategoryInfo> queuedList) {
        this.queuedList = queuedList;
    }

    public ArrayList<SeriesCategory> getQueue() {
        return queue;
    }

    public void setRecentList(ArrayList<Channel> recentList) {
        this.recentList = recentList;
    }

    public ArrayList<Category> getPinnedItems() {
        return pinnedItems;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isFromMoreScreen() {
        return fromMoreScreen;
    }

    public void setFromMoreScreen(boolean fromMoreScreen) {
        this.fromMoreScreen = fromMoreScreen;
    }

    /**
     * Live state cleared at logout.
     */
    public void setSearchChannels(ArrayList<Channel> searchChannels) {
        this.searchChannels = searchChannels;
    }

    /**
     * The stream url, name, id and icon are not read from this channel, so callers set them
     * alongside it.
     */
    public void setCurrentChannel(Channel currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void setCurrentCategory(CategoryItem currentCategory) {
        this.currentCategory = currentCategory;
    }

    public void setCurrentStreamUrl(String currentStreamUrl) {
        this.currentStreamUrl = currentStreamUrl;
    }

    public void setCurrentStreamName(String currentStreamName) {
        this.currentStreamName = currentStreamName;
    }

    /**
     * The stream id is kept as a String, like the other stream fields, so no numeric parsing
     * happens here.
     */
    public void setCurrentStreamId(String currentStreamId) {
        this.currentStreamId = currentStreamId;
    }

    public void setCurrentStreamIcon(String currentStreamIcon) {
        this.currentStreamIcon = currentStreamIcon;
    }
}
