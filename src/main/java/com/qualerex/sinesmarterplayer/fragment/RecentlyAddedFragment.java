/*
 * Loads the account's movie and series catalogue from the API and turns it into a home screen:
 * category rows, a favourites row, a recently watched row, two recently added rows and an
 * auto-scrolling backdrop slider. Each network callback starts the next step, and every step hands
 * its result to the next through getters and setters on the GlobalApplication singleton, with
 * backdropImages and recentTvList kept on the fragment. Loading starts only when the fragment is
 * both started and visible to the user, whichever of onStart and setUserVisibleHint comes second.
 * When rows were already built, the fragment rebinds or rebuilds them without calling the network.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.SeriesDetailPagerAdapter;
import com.qualerex.sinesmarterplayer.adapters.MovieCategoryAdapter;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.model.api.EpisodeData;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.AppFlags;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Home screen listing recently added movies and TV series, favourites and recently watched items,
 * with a backdrop slider on top. Data comes from a chain of network calls: fetchCategories,
 * fetchVideoList, buildCategories, fetchSeriesCategories, fetchSeriesAndBackdrops, categorizeSeries,
 * then buildHomeLists. Results are stored on GlobalApplication between steps.
 */
public class RecentlyAddedFragment extends Fragment {
    /**
     * Created in onCreateView and used by all four fetch methods, so no fetch can run before the
     * view exists.
     */
    protected ApiService apiService;
    protected RecyclerView recyclerView;
    protected View rootView;
    /**
     * The backdrop slider at the top; setupSlider sets its adapter and auto-scroll settings each
     * time the rows are bound.
     */
    protected AutoScrollViewPager viewPager;
    /**
     * Shown when buildCategories finds no movie groups or when no related rows are stored; hidden
     * otherwise.
     */
    protected TextView noDataText;
    /**
     * Both stores are opened in onCreateView and read by buildHomeLists, which therefore also
     * depends on the view having been created.
     */
    protected RecentWatchDatabase dbHelper;
    protected FavouritesDatabase favouritesStore;
    /**
     * Holds the slider page last reported by onPageSelected.
     */
    protected int currentPage = 0;
    /**
     * Filled by fetchSeriesAndBackdrops and not cleared in this class, so each successful series
     * fetch appends to what earlier fetches added. The slider's first eight images and the TV
     * backdrop matching both read it.
     */
    protected ArrayList<ImageItem> backdropImages = new ArrayList<>();
    protected boolean dataLoaded = false;
    /**
     * Rebuilt on each buildHomeLists run from the backdrops whose id matches a recently added
     * series; it becomes the hidden items that setupSlider prefers.
     */
    protected ArrayList<ImageItem> recentTvList;
    /**
     * started and visibleToUser are both needed before any loading. onStart sets the first and
     * setUserVisibleHint sets the second, and whichever arrives last finds both true and starts
     * the load.
     */
    protected Boolean started = false;
    protected Boolean visibleToUser = false;

    /**
     * Must run after rootView is inflated, since all three views are looked up in it.
     */
    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recentadded_recycleView);
        viewPager = rootView.findViewById(R.id.recentadded_viewpager);
        noDataText=rootView.findViewById(R.id.tv_nodata);
    }

    /**
     * Combines the stored series groups with the stored movie category rows into the
     * recommendations, then builds the personal and recently added rows into the related items,
     * and finally binds the list and slider. Any exception in the series loop or later ends the
     * build early, which skips setupRecyclerView.
     */
    private void buildHomeLists() {
        ArrayList<Category> categories = new ArrayList<>();
        ArrayList<SeriesCategory> seriesCategories;
        ArrayList<MediaItem> recentMovies = null;
        try {
             // The movie list is sorted in place before the first 15 entries are taken as
             // "Recently Added Movies".
             ArrayList<MediaItem> channelList=GlobalApplication.getInstance().getMovieList();
            if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                // The shared sort flag is set to descending just before each sort call in this
                // method.
                AppFlags.sortOrder = AppFlags.sortDescending;
                Collections.sort(channelList, MediaItem.sortComparator);
            }
            // Gathers every series from every category in one list, which later feeds the
            // "Recently Added TV" row.
            ArrayList<MediaItem> topSeries = new ArrayList<>();
            recentTvList = new ArrayList<ImageItem>();
            recentTvList.clear();
            // a copy, so the series rows inserted below leave the movie rows as they are
            categories = new ArrayList<>(GlobalApplication.getInstance().getSuggestions());
            seriesCategories = new ArrayList<>();
            seriesCategories.clear();
            // Replaces the empty list made above with the groups stored by categorizeSeries; if
            // none were stored, size() throws and the outer catch ends the build.
            seriesCategories = GlobalApplication.getInstance().getSeriesCategories();
            Log.d("allseries", categories.toString());
            //Create a list of all series
            for (int i = 0; i < seriesCategories.size(); i++) {
                Category seriesRow = new Category();
                seriesRow.setCategoryId(seriesCategories.get(i).getCategoryId());
                // Groups from categorizeSeries other than "UnCategorized" have no parent id, so
                // they end up with "0" here.
                seriesRow.setParentId(seriesCategories.get(i).getParentId() != null ? seriesCategories.get(i).getParentId() : "0");
                seriesRow.setCategoryName(seriesCategories.get(i).getCategoryName());
                ArrayList<MediaItem> rowItems = new ArrayList<>();
                if (seriesCategories != null && seriesCategories.size() > 0 && seriesCategories.get(i).getSeriesList() != null) {
                    for (int j = 0; j < seriesCategories.get(i).getSeriesList().size(); j++) {
                        try {
                            if (seriesCategories.get(i) != null && seriesCategories.size() > 0 && seriesCategories.get(i).seriesList != null && seriesCategories.get(i).seriesList.size() > 0 && !seriesCategories.get(i).seriesList.isEmpty()) {
                                SeriesItem seriesInfo = seriesCategories.get(i).seriesList.get(j);
                                MediaItem item = new MediaItem();
                                item.setCategoryId(seriesInfo.categoryId);
                                item.setName(seriesInfo.getName());
                                item.setStreamIcon(seriesInfo.getCover());
                                // The "series" prefix marks series items among movie ids. The
                                // favourites and recently watched rows use the same prefix, and
                                // the backdrop matching below strips it again.
                                item.setStreamId("series" + seriesInfo.getSeriesId());
                                // The series' last-modified value fills the item's added field.
                                item.setAdded(seriesInfo.getLastModified());
                                rowItems.add(item);
                                topSeries.add(item);

                            }
                        } catch (NullPointerException e1) {
                            Log.e("error", e1.toString());
                        }
                    }
                }

                // The combined list is sorted again after every category is added. For example,
                // three series categories mean three sorts, and only the last covers all series.
                if (topSeries != null && !topSeries.isEmpty() && topSeries.size() > 0) {
                    AppFlags.sortOrder = AppFlags.sortDescending;
                    Collections.sort(topSeries, MediaItem.sortComparator);
                }
                seriesRow.setItems(rowItems);
                // Inserts at index i, pushing existing suggestions to the right, so the series
                // categories end up first in seriesCategories order. Index i must not exceed the
                // current size of categories. If it does, the outer catch ends the whole build and
                // the recycler view is not set up.
                categories.add(i, seriesRow);
            }
            Log.d("header list", categories.toString());
            Log.d("top 10 shows", topSeries.toString());
            // Stored as series rows followed by movie rows; onStart and setUserVisibleHint check
            // this list's size to decide whether the network load can be skipped.
            GlobalApplication.getInstance().setRecommendations(categories);
            //Create a list of favourite list
            ArrayList<Category> relatedItems = new ArrayList<>();
            // The favourites row goes into the related items first, so it sits above recently
            // watched and the recently added rows.
            Category favouritesRow = buildFavouritesRow(favouritesStore, SessionHelper.getUserId(getContext()));
            if (favouritesRow != null) {
                // Records for other screens whether the favourites row is present in this build.
                GlobalApplication.getInstance().setFavouritesRowShown(true);
                relatedItems.add(favouritesRow);
            } else {
                GlobalApplication.getInstance().setFavouritesRowShown(false);
            }
            //Add Recently watched data into list.
            //Create a list of Recently watched  videos
            recentMovies = dbHelper.queryItems("movie", SessionHelper.getUserId(getContext()), "getalldata");
            // The loading dialog is dismissed and the long-press hint shown only when at least one
            // personal row has data.
            if (favouritesRow != null || (recentMovies != null && !recentMovies.isEmpty() && recentMovies.size() > 0)) {
                WaveLoadingDialog.dismissLoading();
                Toast.makeText(getActivity(), "Long press for Recent Watched & Favourite options", Toast.LENGTH_SHORT).show();
            }
            Category recentlyWatchedRow = buildRecentlyWatchedRow(recentMovies);
            if (recentlyWatchedRow != null) {
                relatedItems.add(recentlyWatchedRow);
            }
            // The recently added rows, hidden items and related items are stored only when the
            // recommendations are non-empty; otherwise the related items kept from an earlier
            // build are what setupRecyclerView binds.
            if (GlobalApplication.getInstance().getRecommendations() != null && !GlobalApplication.getInstance().getRecommendations().isEmpty() && GlobalApplication.getInstance().getRecommendations().size() > 0) {

                if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                    Category recentMovie = new Category();
                    recentMovie.setParentId("2");
                    recentMovie.setCategoryName("Recently Added Movies");
                    recentMovie.setCategoryId("2");
                    // Caps the row at 15 entries of the sorted list. For example, 40 movies give
                    // the first 15, and 12 movies give the list itself with all 12.
                    if (channelList.size() < 15) {
                        recentMovie.setItems(channelList);
                    } else {
                        ArrayList<MediaItem> items = new ArrayList<>();
                        for (int k = 0; k < 15; k++) {
                            items.add(channelList.get(k));
                        }
                        recentMovie.setItems(items);
                    }
                    relatedItems.add(recentMovie);
                }
                if (topSeries != null && !topSeries.isEmpty() && topSeries.size() > 0) {
                    Category recentTvShows = new Category();
                    recentTvShows.setParentId("3");
                    recentTvShows.setCategoryName("Recently Added TV");
                    recentTvShows.setCategoryId("3");
                    // Backdrops are matched to series only when fewer than 15 series exist; with
                    // 15 or more, recentTvList stays empty and the slider falls back to the slider
                    // images.
                    if (topSeries.size() < 15) {
                        if (backdropImages != null && !backdropImages.isEmpty() && backdropImages.size() > 0) {
                            for (int m = 0; m < backdropImages.size(); m++) {
                                for (int l = 0; l < topSeries.size(); l++) {
                                    String stream = topSeries.get(l).getStreamId();
                                    // The "series" prefix is removed from the series id before the
                                    // case-insensitive comparison. An image is added once for
                                    // every series it matches, so one image can appear more than
                                    // once.
                                    stream = stream.replace("series", "");
                                    if (backdropImages.get(m).getStreamId().equalsIgnoreCase(stream)) {
                                        recentTvList.add(backdropImages.get(m));
                                    }
                                }
                            }
                        }
                        recentTvShows.setItems(topSeries);
                    } else {
                        ArrayList<MediaItem> episode = new ArrayList<>();
                        for (int k = 0; k < 15; k++) {
                            episode.add(topSeries.get(k));
                        }
                        recentTvShows.setItems(episode);
                    }
                    relatedItems.add(recentTvShows);
                }
                Log.e("Tag get all data", recentTvList.toString());
                // Becomes the slider's preferred source, used by setupSlider only when it holds
                // more than one image.
                GlobalApplication.getInstance().setHiddenItems(recentTvList);
                GlobalApplication.getInstance().setRelatedItems(relatedItems);
            }

            //Now Creating a recyclerview with the categories info above
            setupRecyclerView();
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }
    }

    /**
     * The "My Favourite List" row (-2) of the account's favourite movies, then series, or null when
     * it has none. The Home tab and the More tab's favourites screen build it here.
     */
    public static Category buildFavouritesRow(FavouritesDatabase favouritesStore, int userId) {
        // Favourites are stored per account and per type, with "vod" for movies and "series" for
        // series.
        ArrayList<FavouriteItem> favouriteMovies = favouritesStore.getFavouritesByType("vod", userId);
        ArrayList<FavouriteItem> favouriteSeries = favouritesStore.getFavouritesByType("series", userId);
        // Returns null only when both lists are null or empty, which lets the caller hide the row
        // and clear its flag.
        if (!(favouriteSeries != null && !favouriteSeries.isEmpty() && favouriteSeries.size() > 0
                || favouriteMovies != null && !favouriteMovies.isEmpty() && favouriteMovies.size() > 0)) {
            return null;
        }
        Category favouritesRow = new Category();
        favouritesRow.setParentId("-2");
        favouritesRow.setCategoryName("My Favourite List ");
        favouritesRow.setCategoryId("-2");
        // favourite movies and series share one list
        ArrayList<MediaItem> favourites = new ArrayList<>();
        if (favouriteMovies != null && !favouriteMovies.isEmpty() && favouriteMovies.size() > 0) {
            for (FavouriteItem item1 : favouriteMovies) {
                MediaItem item = new MediaItem();
                item.setStreamId(String.valueOf(item1.getStreamId()));
                item.setCategoryId(item1.getCategoryId());
                item.setName(item1.getName());
                item.setStreamIcon(item1.getStreamIcon());
                item.setExtension(item1.getExtension());
                item.setStreamType(item1.getStreamType());
                item.setUserId(item1.getUserId());
                favourites.add(item);
            }
            favouritesRow.setItems(favourites);
        }
        if (favouriteSeries != null && !favouriteSeries.isEmpty() && favouriteSeries.size() > 0) {
            for (FavouriteItem item1 : favouriteSeries) {
                MediaItem item = new MediaItem();
                // Series favourites get the same "series" prefix as the series rows in
                // buildHomeLists, so both kinds of id can share one row.
                item.setStreamId("series" + String.valueOf(item1.getStreamId()));
                item.setCategoryId(item1.getCategoryId());
                item.setName(item1.getName());
                item.setStreamIcon(item1.getStreamIcon());
                item.setExtension(item1.getExtension());
                item.setStreamType(item1.getStreamType());
                item.setUserId(item1.getUserId());
                favourites.add(item);
            }
            favouritesRow.setItems(favourites);
        }
        return favouritesRow;
    }

    /**
     * The "Recently Watched" row (-1) of the account's rows, in the order given, or null when there
     * are none. The Home tab and the More tab's recently watched screen build it here.
     */
    public static Category buildRecentlyWatchedRow(ArrayList<MediaItem> recentMovies) {
        // A null or empty list gives null, and the caller leaves the row out.
        if (!(recentMovies != null && !recentMovies.isEmpty() && recentMovies.size() > 0)) {
            return null;
        }
        try {
            Category recentlyWatchedRow = new Category();
            recentlyWatchedRow.setParentId("-1");
            recentlyWatchedRow.setCategoryName("Recently Watched");
            recentlyWatchedRow.setCategoryId("-1");
            ArrayList<MediaItem> recent_movies_series = new ArrayList<>();
            ArrayList<EpisodeData> episodes = new ArrayList<>();
            // Keeps the given order and puts movies and series in one row.
            for (MediaItem mediaItem : recentMovies
            ) {
                // A null stream type throws here, and the catch below returns null for the whole
                // row.
                if (mediaItem.getStreamType().equalsIgnoreCase("series")) {
                    // Each series entry is copied into an episode before its stream id is
                    // prefixed, so the episode keeps the unprefixed id.
                    EpisodeData episodeData = new EpisodeData();
                    episodeData.setEpisodeId(mediaItem.getEpisodeId());
                    episodeData.setName(mediaItem.getName());
                    episodeData.setAdded(mediaItem.getAdded());
                    episodeData.setExtension(mediaItem.getExtension());
                    episodeData.setStreamId(mediaItem.getStreamId());
                    episodeData.setUserId(mediaItem.getUserId());
                    episodeData.setStreamIcon(mediaItem.getStreamIcon());
                    episodes.add(episodeData);
                    // Changes the caller's item in place, so passing the same items again adds a
                    // second "series" prefix.
                    mediaItem.setStreamId("series" + mediaItem.getStreamId());
                }
                recent_movies_series.add(mediaItem);
            }
            if (episodes != null && !episodes.isEmpty() && episodes.size() > 0) {
                // The playback queue is replaced only when at least one series entry exists, and
                // it keeps the recently watched order.
                GlobalApplication.getInstance().setPlaybackQueue(episodes);
            }
            recentlyWatchedRow.setItems(recent_movies_series);
            return recentlyWatchedRow;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Binds the shared related items to the vertical list, then sets up the slider. An exception
     * anywhere is swallowed, which also skips the slider.
     */
    private void setupRecyclerView() {
        try {
            // With no related items the empty-state text is shown and the loading dialog
            // dismissed, but the adapter is still created with the null list.
            if (GlobalApplication.getInstance().getRelatedItems() == null){
                noDataText.setVisibility(View.VISIBLE);
                WaveLoadingDialog.dismissLoading();
            }
            else
               noDataText.setVisibility(View.GONE);

            MovieCategoryAdapter movieCategoryAdapter = new MovieCategoryAdapter(GlobalApplication.getInstance().getRelatedItems(), this.getActivity(), rootView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(movieCategoryAdapter);
            // Runs after the list is bound, so every rebind of the rows also resets the slider to
            // page 0.
            setupSlider();
        } catch (Exception ex) {

        }
    }

    private void setupSlider() {
        try {
            int aniimation[] = {5};
             Handler d = new Handler();
            SeriesDetailPagerAdapter detailPagerAdapter;
            // Slider items are used when there are more than one. Otherwise the slider images from
            // fetchSeriesAndBackdrops are used. Auto-scroll settings are applied only for more
            // than one page, with a 5000 ms interval and right-hand cycling.
            if (GlobalApplication.getInstance().getHiddenItems() != null && !GlobalApplication.getInstance().getHiddenItems().isEmpty() && GlobalApplication.getInstance().getHiddenItems().size() > 1) {
                // Hidden items are the backdrops that matched recently added series in
                // buildHomeLists.
                detailPagerAdapter = new SeriesDetailPagerAdapter(getActivity(), GlobalApplication.getInstance().getHiddenItems(), "0");
                viewPager.setAdapter(detailPagerAdapter);
                viewPager.setCurrentItem(0);
                viewPager.setScrollBarFadeDuration(5);
                if (GlobalApplication.getInstance().getHiddenItems() != null && !GlobalApplication.getInstance().getHiddenItems().isEmpty() && GlobalApplication.getInstance().getHiddenItems().size() > 1) {
                    viewPager.startAutoScroll();
                    viewPager.setInterval(5000);
                    viewPager.setScrollDurationFactor(5.1);
                    viewPager.setDirection(AutoScrollViewPager.RIGHT);
                    viewPager.setCycle(true);
                }
            } else {
                 // The slider images hold up to eight backdrops or three placeholders, as chosen
                 // in fetchSeriesAndBackdrops.
                 detailPagerAdapter = new SeriesDetailPagerAdapter(getActivity(), GlobalApplication.getInstance().getSliderImages(), "0");
                viewPager.setAdapter(detailPagerAdapter);
                viewPager.setCurrentItem(0);
                // A single image gets an adapter but no auto-scroll.
                if (GlobalApplication.getInstance().getSliderImages() != null && !GlobalApplication.getInstance().getSliderImages().isEmpty() && GlobalApplication.getInstance().getSliderImages().size() > 1) {
                    viewPager.startAutoScroll();
                    viewPager.setInterval(5000);
                    viewPager.setScrollDurationFactor(5.1);
                    viewPager.setDirection(AutoScrollViewPager.RIGHT);
                    viewPager.setCycle(true);
                }
            }

            // Each call adds another listener, and none is removed here. The recycler view is
            // re-enabled when scrolling goes idle or when on the first page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Idle scrolling and the first page both re-enable the list below the slider.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        recyclerView.setEnabled(true);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (position == 0) {
                        recyclerView.setEnabled(true);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    if (position == 0) {
                        recyclerView.setEnabled(true);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Loads the full series list. It parses each series, collects every backdrop URL into
     * backdropImages, picks the slider images, stores the series, and then groups them through
     * categorizeSeries, which in turn builds the home rows.
     */
    private void fetchSeriesAndBackdrops() {
        // The screen is kept on while the series data loads. The flag is cleared on error or in
        // categorizeSeries.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // callbacks can touch views and the window directly.
        apiService.getSeries(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.seriesAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<JsonArray>() {
            @Override
            public void onError(Throwable e) {
                // The fragment may have been detached by the time the callback arrives, so the
                // window is reached only while an activity is attached.
                if (getActivity() != null)
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                WaveLoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(JsonArray jsonArray) {
                try {
                    Gson gson = new Gson();
                    ArrayList<SeriesItem> list = new ArrayList<>();
                    Log.e("Getting all videos here", jsonArray.toString());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject objects = jsonArray.get(i).getAsJsonObject();
                        // Each element is parsed into a SeriesItem on its own, so every series is
                        // added to the list whether or not it has backdrops.
                        SeriesItem info = gson.fromJson(objects.toString(), SeriesItem.class);
                        list.add(info);
                        // String.valueOf gives "null" for a JSON null or a missing field. A series
                        // without backdrops is still added to the list.
                        String imagePath = String.valueOf(objects.get("backdrop_path"));
                        if (imagePath.equalsIgnoreCase("null")) {
                            Log.e("image url", imagePath);
                        } else {
                            try {
                                // getAsJsonArray throws when backdrop_path is not an array, and
                                // the empty catch then skips only that series' backdrops.
                                JsonArray backdropPaths = objects.getAsJsonArray("backdrop_path");
                                for (int j = 0; j < backdropPaths.size(); j++) {
                                    // String.valueOf gives the element's JSON text with its
                                    // quotes, which the next lines strip; for example the text
                                    // "abc.jpg" in quotes becomes abc.jpg.
                                    String backdropUrl = String.valueOf(backdropPaths.get(j));
                                    ImageItem imageItem = new ImageItem();
                                    imageItem.setBackdropUrl(backdropUrl.replace("\"", ""));
                                    imageItem.setCover(info.getCover());
                                    // Each backdrop keeps the series id and cover, so one series
                                    // with three backdrops adds three images that share the same
                                    // id.
                                    imageItem.setSeriesId(info.getSeriesId());
                                    backdropImages.add(imageItem);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                    Log.d("Imagelist", backdropImages.toString());
                    ArrayList<ImageItem> sliderImages = new ArrayList<>();
                    // at most eight backdrops for the slider, placeholders when none were found
                    if (backdropImages != null && !backdropImages.isEmpty() && backdropImages.size() > 7) {
                        for (int k = 0; k < 8; k++) {
                            sliderImages.add(backdropImages.get(k));
                        }

                    } else if (backdropImages != null && !backdropImages.isEmpty() && backdropImages.size() > 0) {
                        for (int k = 0; k < backdropImages.size(); k++) {
                            sliderImages.add(backdropImages.get(k));
                        }
                    } else {
                        sliderImages.add(new ImageItem("http://backdrops.example//images//62117_tv_backdrop_2.jpg", null, null, null));
                        sliderImages.add(new ImageItem("http://backdrops.example//images//62117_tv_backdrop_3.jpg", null, null, null));
                        sliderImages.add(new ImageItem("http://backdrops.example//images//62117_tv_backdrop_4.jpg", null, null, null));
                    }
                    Log.d("Imagelist", backdropImages.toString());
                    GlobalApplication.getInstance().setSliderImages(sliderImages);
                    // Stored before categorizeSeries runs, because that method reads the series
                    // list back from the singleton.
                    GlobalApplication.getInstance().setSeriesList(list);
                    // Must run after setPendingTasks, since categorizeSeries reads the pending
                    // tasks stored here.
                    categorizeSeries();
                    WaveLoadingDialog.dismissLoading();

                    // Shown after categorizeSeries has built and bound the rows; an exception
                    // before this point only logs and leaves the loading dialog as it was.
                    Toast.makeText(getActivity(), "Movies and Series updated successfully", Toast.LENGTH_SHORT).show();


                } catch (Exception ex) {
                    Log.d("Exception ", ex.getMessage());
                }

            }
        });
    }

    /**
     * Loads the series category list and then chains into fetchSeriesAndBackdrops. onStart calls
     * it directly when the movie rows are already stored, which reloads only the series part.
     */
    private void fetchSeriesCategories() {
        // Set here and again in fetchSeriesAndBackdrops; either error handler or categorizeSeries
        // clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shown again here even though buildCategories has just dismissed it.
        // fetchSeriesAndBackdrops or an error dismisses it later.
        WaveLoadingDialog.showLoading(getActivity());
        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.seriesCategoriesAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
            @Override
            public void onError(Throwable e) {
                if (getActivity() != null)
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                WaveLoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ArrayList<CategoryInfo> entities) {
                try {
                    Log.e("Getting all videos here", entities.toString());
                    // Stored before the next call because categorizeSeries reads these categories
                    // back.
                    GlobalApplication.getInstance().setOfflineItems(entities);
                    fetchSeriesAndBackdrops();

                } catch (Exception ex) {
                    Log.d("Exception ex", ex.getMessage());
                }
            }
        });
    }

    /**
     * Groups the stored series by category, matching ids without regard to case. Categories
     * without any series are dropped, and series with a null category go into an "UnCategorized"
     * group (id and parent "0") placed last. For example, categories A and B with series a1 in A,
     * b1 in B, n1 with no category and x1 in an unknown category C give A:[a1], B:[b1],
     * UnCategorized:[n1], and x1 appears in no group.
     */
    private void categorizeSeries() {
        try {
            // Clears the keep-screen-on flag set in fetchSeriesAndBackdrops.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ArrayList<CategoryInfo> categoryInfos = GlobalApplication.getInstance().getOfflineItems();
            ArrayList<SeriesItem> videoList = GlobalApplication.getInstance().getSeriesList();
            ArrayList<SeriesCategory> categoryList = new ArrayList<>();
            // Every category is checked against every series, so the work grows with categories
            // times series.
            for (int k = 0; k < categoryInfos.size(); k++) {
                ArrayList<SeriesItem> sessions = new ArrayList<>();
                SeriesCategory sessionData = new SeriesCategory();
                for (SeriesItem video : videoList) {
                    if (video.getCategoryId() != null) {
                        if (categoryInfos.get(k).getCategoryId().equalsIgnoreCase(video.getCategoryId())) {
                            sessionData.setCategoryId(categoryInfos.get(k).getCategoryId());
                            sessionData.setCategoryName(categoryInfos.get(k).getCategoryName());
                            sessions.add(video);
                            // The group's id and name are set only on a match, so a group with no
                            // matches keeps a null list and is dropped below.
                            sessionData.setSeriesList(sessions);
                        }
                    }
                }
                // A category whose series list is null or empty is left out of the result.
                if (sessionData.getSeriesList() != null && sessionData.getSeriesList().size() > 0 && !sessionData.getSeriesList().isEmpty()) {
                    categoryList.add(sessionData);
                }
            }
            SeriesCategory sessionData = new SeriesCategory();
            sessionData.setParentId("0");
            sessionData.setCategoryName("UnCategorized");
            sessionData.setCategoryId("0");
            ArrayList<SeriesItem> sessions = new ArrayList<>();
            for (SeriesItem video : videoList) {
                if (video.getCategoryId() == null) {
                    sessions.add(video);
                    sessionData.setSeriesList(sessions);
                }
            }
            Log.d("uncategory list", sessionData.toString());
            // The uncategorized group is added only when at least one series has no category id.
            if (sessionData.getSeriesList() != null && !sessionData.getSeriesList().isEmpty() && sessionData.getSeriesList().size() > 0) {
                categoryList.add(sessionData);
            }
            Log.d("checkcategoryList", categoryList.toString());
            GlobalApplication.getInstance().setSeriesCategories(categoryList);
            Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());
            // The series groups must be stored first, because buildHomeLists reads them as the
            // series categories.
            buildHomeLists();
        } catch (Exception ex) {

        }
    }

    /**
     * First step of the full load: it shows the loading dialog and stores the movie categories
     * before fetchVideoList.
     */
    private void fetchCategories() {
        WaveLoadingDialog.showLoading(getActivity());
        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.vodCategoriesAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
            @Override
            public void onError(Throwable ex) {
                // String.valueOf keeps the log call working when the error has no message.
                Log.e("Errors", String.valueOf(ex.getMessage()));
                WaveLoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ArrayList<CategoryInfo> entities) {
                try {
                    // Stored before fetchVideoList so that buildCategories can read the categories
                    // back after the stream list arrives.
                    GlobalApplication.getInstance().setMovieCategories(entities);
                    Log.d("getting list", GlobalApplication.getInstance().getMovieCategories().toString());
                    fetchVideoList();
                } catch (Exception ex) {
                    WaveLoadingDialog.dismissLoading();
                }

            }
        });
    }

    /**
     * Second step of the full load; any failure dismisses the loading dialog and ends the chain.
     */
    private void fetchVideoList() {
        apiService.getVodStreams(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.vodStreamsAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<ArrayList<MediaItem>>() {
            @Override
            public void onError(Throwable e) {
                WaveLoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ArrayList<MediaItem> entities) {
                try {
                    Log.e("Getting all videos here", entities.toString());
                    // buildCategories reads this stored list together with the movie categories,
                    // so it must be set before that call.
                    GlobalApplication.getInstance().setMovieList(entities);
                    Log.d("getting list", GlobalApplication.getInstance().getMovieList().toString());
                    buildCategories();
                } catch (Exception ex) {
                    WaveLoadingDialog.dismissLoading();
                }
            }
        });
    }

    /**
     * Same grouping as categorizeSeries for movies, but the null-category group uses id and
     * parent id "1". Its result goes to the movie categories.
     */
    private void buildCategories() {
        try {
            ArrayList<CategoryInfo> categoryInfos = GlobalApplication.getInstance().getMovieCategories();
            ArrayList<MediaItem> videoList = GlobalApplication.getInstance().getMovieList();
            ArrayList<Category> categoryList = new ArrayList<>();
            // Each category with at least one movie becomes a row in the order the API gave.
            // Movies whose category matches none are left out, and null-category movies go into a
            // group placed last.
            for (int k = 0; k < categoryInfos.size(); k++) {
                ArrayList<MediaItem> sessions = new ArrayList<>();
                Category sessionData = new Category();
                for (int l = 0; l < videoList.size(); l++) {
                    if (videoList.get(l).getCategoryId() != null) {
                        if (categoryInfos.get(k).getCategoryId().equalsIgnoreCase(videoList.get(l).getCategoryId())) {
                            sessionData.setCategoryId(categoryInfos.get(k).getCategoryId());
                            sessionData.setCategoryName(categoryInfos.get(k).getCategoryName());
                            sessions.add(videoList.get(l));
                            sessionData.setItems(sessions);
                        }
                    }
                }
                if (sessionData.getItems() != null && !sessionData.getItems().isEmpty() && sessionData.getItems().size() > 0) {
                    categoryList.add(sessionData);
                }
            }
            Category sessionData = new Category();
            // Row ids in this class: "1" uncategorized movies, "0" uncategorized series, "2" and
            // "3" the recently added rows, "-1" recently watched, "-2" favourites.
            sessionData.setCategoryId("1");
            sessionData.setCategoryName("UnCategorized");
            sessionData.setParentId("1");
            ArrayList<MediaItem> sessions = new ArrayList<>();
            for (MediaItem video : videoList) {
                if (video.getCategoryId() == null) {
                    sessions.add(video);
                    sessionData.setItems(sessions);
                }
            }
            if (sessionData.getItems() != null && !sessionData.getItems().isEmpty() && sessionData.getItems().size() > 0) {
                categoryList.add(sessionData);
            }

            // Dismissed here, but fetchSeriesCategories shows the dialog again right after.
            WaveLoadingDialog.dismissLoading();
            GlobalApplication.getInstance().setSuggestions(categoryList);
          // The empty-state text depends only on the movie groups, and the series load below still
          // runs when there are none.
          if(categoryList != null && !categoryList.isEmpty() && categoryList.size() > 0){
              noDataText.setVisibility(View.GONE);
          } else{
              noDataText.setVisibility(View.VISIBLE);
          }
            fetchSeriesCategories();
            Log.d("checkcategoryList", categoryList.toString());
            Log.d("checkVideoList", videoList.toString());
        } catch (Exception ex) {
            WaveLoadingDialog.dismissLoading();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu, which is what makes onCreateOptionsMenu
        // run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Calendar.getInstance().getTime();
        super.onCreateOptionsMenu(menu, inflater);
        // Both items are looked up in the menu built by the host and hidden while this screen is
        // shown.
        MenuItem menuItem = menu.findItem(R.id.grid);
        MenuItem clock = menu.findItem(R.id.clock);
        menuItem.setVisible(false);
        clock.setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recently_added, container, false);
        findViews();
        // A new API service is built each time the view is created; both databases are opened
        // against the current context.
        apiService = RetrofitClient.createRetrofit(getActivity()).create(ApiService.class);
        dbHelper = new RecentWatchDatabase(getContext());
        favouritesStore = new FavouritesDatabase(getContext());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay stays off while paused; onStart and setUserVisibleHint turn it back on once the
        // fragment is visible again.
        GlobalApplication.getInstance().setAutoPlay(false);

    }

    /**
     * With more than one stored recommendation the fragment reuses data. If there is also more
     * than one related row and the account is premium, it only rebinds; otherwise it rebuilds the
     * rows locally. Without stored recommendations and with a connection, it reloads only the
     * series when movie rows exist, and otherwise runs the full load. Offline, it shows an alert
     * whose OK button retries.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (visibleToUser && started) {
            GlobalApplication.getInstance().setNotificationsEnabled(true);
            try {
                GlobalApplication.getInstance().setAutoPlay(true);
                // For example, six stored recommendations with four related rows on a premium
                // account lead straight to setupRecyclerView, while the same data on a non-premium
                // account goes through buildHomeLists.
                if (GlobalApplication.getInstance().getRecommendations() != null && GlobalApplication.getInstance().getRecommendations().size() > 1) {
                    if (GlobalApplication.getInstance().getRecommendations() != null && GlobalApplication.getInstance().getRecommendations().size() > 1) {
                        if (GlobalApplication.getInstance().getRelatedItems() != null && GlobalApplication.getInstance().getRelatedItems().size() > 1 && GlobalApplication.getInstance().isPremium()) {
                            setupRecyclerView();
                        } else {
                            buildHomeLists();
                        }
                    }
                } else {
                    if (ConnectivityReceiver.isConnected()) {
                        if (GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                            fetchSeriesCategories();
                        } else {
                            fetchCategories();
                        }

                    } else {
                        // The OK button is looked up on the helper's shared dialog after
                        // showAlert, so the alert must exist by then.
                        AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", getActivity());
                        AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The OK button acts only once connected, so the alert stays open
                                // while offline. The retry starts the full load with the movie
                                // categories.
                                if (ConnectivityReceiver.isConnected()) {
                                    fetchCategories();
                                    AlertDialogHelper.alertDialog.cancel();
                                    AlertDialogHelper.dismissAlert();
                                }

                            }
                        });
                    }
                }
            } catch (Exception ex) {

            }


        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("onvisible", "Visible");
        visibleToUser = isVisibleToUser;
        // Follows the same decision as onStart, so a visible, started fragment reuses stored rows
        // or loads them the same way.
        if (visibleToUser && started) {
            GlobalApplication.getInstance().setNotificationsEnabled(true);
            try {
                GlobalApplication.getInstance().setAutoPlay(true);
                if (GlobalApplication.getInstance().getRecommendations() != null && GlobalApplication.getInstance().getRecommendations().size() > 1) {
                    if (GlobalApplication.getInstance().getRecommendations() != null && GlobalApplication.getInstance().getRecommendations().size() > 1) {
                        if (GlobalApplication.getInstance().getRelatedItems() != null && GlobalApplication.getInstance().getRelatedItems().size() > 1 && GlobalApplication.getInstance().isPremium()) {
                            setupRecyclerView();
                        } else {
                            buildHomeLists();
                        }
                    }
                } else {
                    if (ConnectivityReceiver.isConnected()) {
                        if (GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                            fetchSeriesCategories();
                        } else {
                            fetchCategories();
                        }
                    } else {
                        // The retry behind OK runs the full load from the movie categories, even
                        // if movie rows were stored earlier.
                        AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", getActivity());
                        AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ConnectivityReceiver.isConnected()) {
                                    fetchCategories();
                                    AlertDialogHelper.alertDialog.cancel();
                                    AlertDialogHelper.dismissAlert();
                                }

                            }
                        });
                    }
                }
            } catch (Exception ex) {

            }
        }

    }
}
