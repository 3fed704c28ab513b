/*
 * Loads the movie and series catalogs from the API and shows them as an auto-scrolling header
 * image pager above a vertical list of category rows. Once the fragment is both started and
 * visible, it reuses cached rows from the GlobalApplication singleton or runs a chain of
 * asynchronous calls: movie categories, movie streams, movie grouping, series categories, series
 * list with backdrops, series grouping, merge into recommendations, then list and pager binding.
 * Each step stores its result on GlobalApplication and the next step reads it back, so the chain
 * only works in this order. Network calls run on the io scheduler and report back on the main
 * thread.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.SeriesPagerAdapter;
import com.qualerex.sinesmarterplayer.adapters.SeriesCategoryAdapter;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

public class HomeFragment extends Fragment {
    /**
     * Index of the next header page the auto-scroll will show; onPageSelected moves it after
     * manual swipes and the timer's update wraps it back to zero.
     */
    protected int currentPage = 0;
    protected ViewPager viewPager;
    protected RecyclerView recyclerView;
    /**
     * Loading is gated on both this flag and visibleToUser, so whichever of onStart and
     * setUserVisibleHint runs last is the one that starts the load.
     */
    protected Boolean started = false;
    protected Boolean visibleToUser = false;
    protected View rootView;
    /**
     * Built in onCreateView; the fetch methods use it, which is why loading is only triggered from
     * onStart onward.
     */
    protected ApiService apiService;
    /** The header's auto-scroll timer, cancelled when a new one starts and when the view goes. */
    private Timer swipeTimer;

    /**
     * Requires rootView to be inflated first, so it is called from onCreateView right after
     * inflation.
     */
    private void bindViews() {
        viewPager = rootView.findViewById(R.id.sv_viewpager);
        recyclerView = rootView.findViewById(R.id.svseries_recycleView);
    }

    /**
     * Picks the list rows: the cached watch-later rows when present, otherwise rows rebuilt from
     * recommendations with each row cut to 17 items and saved as watch-later. It then binds the
     * list and always goes on to the header pager. Any exception is swallowed, which leaves the
     * list unbound without a message.
     */
    private void setupRecyclerView() {
        try {
            SeriesCategoryAdapter recyclerviewAdapter = null;
            if (GlobalApplication.getInstance().getWatchLater() != null && !GlobalApplication.getInstance().getWatchLater().isEmpty() && GlobalApplication.getInstance().getWatchLater().size() > 0) {
                recyclerviewAdapter = new SeriesCategoryAdapter(GlobalApplication.getInstance().getWatchLater(), getActivity(), "3");
            } else {
                ArrayList<Category> rows = new ArrayList<>();
                if (GlobalApplication.getInstance().getRecommendations() != null && !GlobalApplication.getInstance().getRecommendations().isEmpty() && GlobalApplication.getInstance().getRecommendations().size() > 0) {
                    // Each category here is the object held in recommendations, so setItems below
                    // is applied to that same object.
                    for (int i = 0; i < GlobalApplication.getInstance().getRecommendations().size(); i++) {
                        Category category = GlobalApplication.getInstance().getRecommendations().get(i);
                        category.setCategoryId(category.getCategoryId());
                        category.setParentId(category.getParentId());
                        category.setCategoryName(category.getCategoryName());
                        if (category.getItems() != null && !category.getItems().isEmpty() && category.getItems().size() > 0) {
                            // Each row shows at most 17 items
                            ArrayList<MediaItem> list = new ArrayList<>();
                            // A row with 25 items keeps items 0 to 16; a row with 10 items keeps
                            // all 10.
                            if (category.getItems().size() > 17) {
                                for (int ii = 0; ii < 17; ii++) {
                                    list.add(category.getItems().get(ii));
                                }
                            } else {
                                for (int j = 0; j < category.getItems().size(); j++) {
                                    MediaItem item = new MediaItem();
                                    list.add(category.getItems().get(j));
                                }
                            }
                            category.setItems(list);
                        }
                        rows.add(category);
                        // Rows are stored and a fresh adapter is built on every pass; only the
                        // adapter from the last pass is kept, and it covers every row added so
                        // far.
                        GlobalApplication.getInstance().setWatchLater(rows);
                        recyclerviewAdapter = new SeriesCategoryAdapter(GlobalApplication.getInstance().getWatchLater(), getActivity(), "3");
                    }
                }
            }
            // The adapter stays null when neither watch-later nor recommendations has rows; the
            // list is then left as it was, but the pager is still set up below.
            if (recyclerviewAdapter != null && recyclerviewAdapter.getItemCount() > 0) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setHasFixedSize(false);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(recyclerviewAdapter);
            }
            // Called whether or not the list was bound, so the header appears even with no rows.
            setupViewPager();
        } catch (final Exception e) {
        }
    }

    /**
     * Merges series categories with the stream rows (suggestions) and stores the
     * result as recommendations.
     */
    private void buildHeaderList() {
        // Runs only after groupVideosByCategory has stored the series categories and
        // groupMoviesByCategory has stored the suggestions. If either getter returns null, the
        // size or copy call throws, the empty catch ends the method, and recommendations are not
        // updated.
        try {
            ArrayList<Category> headerList = new ArrayList<>();
            headerList.clear();
            // headerList is a copy of what getSuggestions returns, so the inserts below leave the
            // movie rows as they are.
            headerList = new ArrayList<>(GlobalApplication.getInstance().getSuggestions());
            ArrayList<SeriesCategory> temp = new ArrayList<>();
            temp.clear();
            // temp now refers to the singleton's series category list itself, not a copy.
            temp = GlobalApplication.getInstance().getSeriesCategories();
            // Series categories are inserted in front of the existing suggestion rows
            for (int i = 0; i < temp.size(); i++) {
                Category tempCategory = new Category();
                tempCategory.setCategoryId(temp.get(i).getCategoryId());
                tempCategory.setParentId(temp.get(i).getParentId());
                tempCategory.setCategoryName(temp.get(i).getCategoryName());
                ArrayList<MediaItem> tempMediaList = new ArrayList<>();
                if (temp != null && temp.size() > 0) {
                    if (temp.get(i).getItems() != null) {
                        for (int j = 0; j < temp.get(i).getItems().size(); j++) {
                            try {
                                // Because inserting at index i keeps series order, series rows A
                                // and B with suggestion rows M1 and M2 give A, B, M1, M2.
                                if (temp.get(i) != null && temp.size() > 0 && temp.get(i).items != null && temp.get(i).items.size() > 0 && !temp.get(i).items.isEmpty()) {
                                    SeriesItem tempItem = temp.get(i).items.get(j);
                                    MediaItem item = new MediaItem();
                                    item.setCategoryId(tempItem.categoryId);
                                    item.setImage(tempItem.getCover());
                                    item.setName(tempItem.getName());
                                    // A series with id 42 gets the stream id series42.
                                    item.setStreamId("series" + tempItem.getSeriesId());
                                    item.setDescription(tempItem.getDescription());
                                    tempMediaList.add(item);
                                }
                            } catch (NullPointerException e) {
                                Log.e("error", e.toString());
                            }

                        }
                    }
                }
                tempCategory.setItems(tempMediaList);
                headerList.add(i, tempCategory);

            }
            Log.d("header list", headerList.toString());
            // The merged list becomes the source that setupRecyclerView trims and caches as
            // watch-later rows.
            GlobalApplication.getInstance().setRecommendations(headerList);
            setupRecyclerView();
        } catch (Exception e) {
        }


    }

    /**
     * Auto-scroll only starts when sliderImages is non-empty. The Handler is created on the calling
     * thread, so update runs there and not on the Timer's background thread.
     */
    private void startAutoScroll() {
        // Must be called on a thread with a Looper, since the Handler below binds to the calling
        // thread; setupViewPager runs on the main thread.
        if (GlobalApplication.getInstance().getSliderImages() != null && !GlobalApplication.getInstance().getSliderImages().isEmpty() && GlobalApplication.getInstance().getSliderImages().size() > 0) {
            final Handler handler = new Handler();
            final Runnable update = new Runnable() {
                @Override
                public void run() {
                    if (GlobalApplication.getInstance().getSliderImages() != null && !GlobalApplication.getInstance().getSliderImages().isEmpty() && GlobalApplication.getInstance().getSliderImages().size() > 0) {
                        // Wraps to the first page once the index reaches the page count. With 3
                        // pages it shows 0, 1, 2 and then goes back to 0. The count is read fresh
                        // on each tick, so the wrap follows a sliderImages list that has been
                        // replaced.
                        if (currentPage == GlobalApplication.getInstance().getSliderImages().size()) {
                            currentPage = 0;
                        }
                        // Shows the current index and then advances it, so the next tick moves one
                        // page on.
                        viewPager.setCurrentItem(currentPage++, true);
                    }

                }

            };
            // Advances the header pager every three seconds
            if (swipeTimer != null) {
                // Stopping the earlier timer keeps repeated pager setups from stacking several
                // timers that would each advance the page.
                swipeTimer.cancel();
            }
            swipeTimer = new Timer();
            // The first page change comes 500 ms after scheduling; later ones follow at the
            // three-second period.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(update);
                }
            }, 500, 3000);
        }
    }

    /**
     * Header pages are built from the full sliderImages list. imageList, which holds only the titled
     * entries, is used just for logging, so untitled placeholders still appear as pages.
     */
    private void setupViewPager() {
        // Any failure here, including an empty series category list, is printed and leaves the
        // pager without a listener or auto-scroll.
        try {
            ArrayList<ImageItem> imageList = new ArrayList<>();
            for (ImageItem item : GlobalApplication.getInstance().getSliderImages()) {
                if (item.getTitle() != null) {
                    if (!item.getTitle().isEmpty()) {
                        imageList.add(item);
                    }
                }

            }
            Log.d("imagelist", imageList.toString());
            // The full sliderImages list goes to the adapter, including the untitled placeholder
            // entries.
            SeriesPagerAdapter viewPagerAdapter = new SeriesPagerAdapter(getActivity(), GlobalApplication.getInstance().getSliderImages(), "3");
            viewPager.setAdapter(viewPagerAdapter);
            // Resets to the first page each time the pager is rebuilt; auto-scroll keeps its own
            // currentPage.
            viewPager.setCurrentItem(0);
            // Reads the first item of the first series category. With an empty list this throws,
            // which the catch below reports, and the pager listener and auto-scroll are then not
            // set up.
            if (GlobalApplication.getInstance().getSeriesCategories().get(0).getItems() != null) {
                if (GlobalApplication.getInstance().getSeriesCategories().get(0).getItems().get(0).getName() != null) {
                    if (!GlobalApplication.getInstance().getSeriesCategories().get(0).getItems().get(0).getName().isEmpty()) {
                        GlobalApplication.getInstance().getSeriesCategories().get(0).items.get(0).getName();
                    }
                }
            }
            // Auto-scroll starts before the listener is attached, and the listener then keeps
            // currentPage in step with manual swipes.
            startAutoScroll();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // The list below is re-enabled whenever the pager settles, after a swipe drag
                    // or an animated auto-scroll.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        recyclerView.setEnabled(true);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    if (position == 0) {
                        recyclerView.setEnabled(true);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Auto-scroll continues from the page after the one shown.
                    currentPage = position + 1;
                    if (position == 0) {
                        recyclerView.setEnabled(true);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every series, turns each JSON element into a SeriesItem, and gathers backdrop images
     * for the header. It then stores both lists and hands off to groupVideosByCategory, which also
     * needs the series categories that fetchCategories saved.
     */
    private void fetchVideos() {
        // The screen stays on while loading. The flag is cleared on error or in
        // groupVideosByCategory. A screen already left has no window.
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The request carries the stored login name and password plus the series list action
        // constant.
        apiService.getSeries(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.SERIES_LIST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onError(Throwable ex) {
                        // On failure the chain stops here: nothing is stored and no grouping runs.
                        if (getActivity() != null)
                            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        WaveLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSuccess(JsonArray array) {
                        ArrayList<ImageItem> imageList = new ArrayList<>();
                        Gson gson = new Gson();
                        ArrayList<SeriesItem> videoList = new ArrayList<>();
                        Log.e("Getting all videos here", array.toString());
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject mObj = array.get(i).getAsJsonObject();
                            // The element is printed back to text and parsed again by Gson into a
                            // SeriesItem.
                            SeriesItem video = gson.fromJson(mObj.toString(), SeriesItem.class);
                            videoList.add(video);
                            // A JSON null or a missing field gives the text null, so those entries
                            // add no images. Any other value is read as an array of backdrop URLs.
                            String image_url = String.valueOf(mObj.get("backdrop_path"));
                            if (image_url.equalsIgnoreCase("null")) {
                                Log.e("image url", image_url);
                            } else {
                                try {
                                    // If backdrop_path is present but not an array, such as a
                                    // plain string, this cast throws and the empty catch drops
                                    // that series' images while the series itself stays in
                                    // videoList.
                                    JsonArray jsonArray = mObj.getAsJsonArray("backdrop_path");
                                    for (int t = 0; t < jsonArray.size(); t++) {
                                        // String.valueOf on a JSON string element gives its JSON
                                        // text with surrounding double quotes, which the replace
                                        // below removes.
                                        String imageUrl = String.valueOf(jsonArray.get(t));
                                        ImageItem imageItem = new ImageItem();
                                        imageUrl = imageUrl.replace("\"", "");
                                        imageItem.setImageUrl(imageUrl);
                                        // Titled images carry the series name and id, which lets
                                        // setupViewPager tell them apart from the untitled
                                        // placeholders.
                                        imageItem.setTitle(video.getName());
                                        imageItem.setSeriesId(video.getSeriesId());
                                        imageList.add(imageItem);
                                    }
                                } catch (Exception e) {
                                }
                            }

                        }
                        Log.d("Imagelist", imageList.toString());
                        // The header shows at most 8 backdrops, or fixed placeholders when none were found
                        ArrayList<ImageItem> finalList = new ArrayList<>();
                        // With 12 collected images the header gets the first 8; with 5 it gets all
                        // 5; with none it gets the 3 placeholder entries below.
                        if (imageList != null && !imageList.isEmpty() && imageList.size() > 7) {
                            for (int i = 0; i < 8; i++) {
                                finalList.add(imageList.get(i));
                            }
                        } else if (imageList != null && !imageList.isEmpty() && imageList.size() > 0) {
                            for (int i = 0; i < imageList.size(); i++) {
                                finalList.add(imageList.get(i));
                            }
                        } else {
                            // Placeholders have a URL but no title or series id.
                            ImageItem item = new ImageItem("http://media.example//images//62117_tv_backdrop_2.jpg", null, null, null);
                            ImageItem item2 = new ImageItem("http://media.example//images//62117_tv_backdrop_3.jpg", null, null, null);
                            ImageItem item3 = new ImageItem("http://media.example//images//62117_tv_backdrop_4.jpg", null, null, null);
                            finalList.add(item);
                            finalList.add(item2);
                            finalList.add(item3);
                        }
                        Log.d("Imagelist", imageList.toString());
                        // Both lists must be stored before groupVideosByCategory, which reads the
                        // series list from the singleton.
                        GlobalApplication.getInstance().setSliderImages(finalList);
                        GlobalApplication.getInstance().setSeriesList(videoList);
                        groupVideosByCategory();
                        // This dismissal runs after the grouping chain, which has already
                        // dismissed the dialog once.
                        WaveLoadingDialog.dismissLoading();
                    }
                });


    }

    /**
     * Loads the series categories and then the series list. This step can be reached directly when
     * suggestions are already cached, or from groupMoviesByCategory.
     */
    private void fetchCategories() {
        // Shows the loading dialog again, since groupMoviesByCategory dismisses it before calling
        // this method.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WaveLoadingDialog.showLoading(getActivity());
        // Uses the same credentials with the series categories action; the result type matches the
        // movie category call.
        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.SERIES_CATEGORIES_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onError(Throwable ex) {
                        if (getActivity() != null)
                            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        WaveLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> slides) {
                        Log.e("Getting all videos here", slides.toString());
                        // Series categories are kept as offline items, which groupVideosByCategory
                        // reads back as its category list.
                        GlobalApplication.getInstance().setOfflineItems(slides);
                        fetchVideos();
                    }
                });


    }

    /**
     * Groups the series by category id, ignoring case, into one row per category that has at least
     * one series, in category order. Series with no category id go into a final UnCategorized row
     * with id 0. For categories 1 and 2 and series a(1), b(no id), c(1), the rows are 1 with a and
     * c, then UnCategorized with b; category 2 is dropped. Any exception is swallowed and stops
     * the chain before the merge.
     */
    private void groupVideosByCategory() {
        try {

            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ArrayList<CategoryInfo> categoryList = GlobalApplication.getInstance().getOfflineItems();
            ArrayList<SeriesItem> videoList = GlobalApplication.getInstance().getSeriesList();
            ArrayList<SeriesCategory> finalCategory = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                ArrayList<SeriesItem> tempList = new ArrayList<>();
                SeriesCategory category = new SeriesCategory();
                for (SeriesItem item : videoList) {
                    if (item.getCategoryId() != null) {
                        // A category whose own id is null throws here, and the empty catch ends
                        // the grouping before anything is stored.
                        if (categoryList.get(i).getCategoryId().equalsIgnoreCase(item.getCategoryId())) {
                            category.setCategoryId(categoryList.get(i).getCategoryId());
                            category.setCategoryName(categoryList.get(i).getCategoryName());
                            tempList.add(item);
                            // The category only gets an items list once a match is found, so an
                            // unmatched category keeps null items and fails the check below.
                            category.setItems(tempList);
                        }
                    }
                }
                if (category.getItems() != null && category.getItems().size() > 0 && !category.getItems().isEmpty()) {
                    finalCategory.add(category);
                }
            }
            SeriesCategory category = new SeriesCategory();
            category.setParentId("0");
            category.setCategoryName("UnCategorized");
            category.setCategoryId("0");
            ArrayList<SeriesItem> tempList = new ArrayList<>();
            for (SeriesItem item : videoList) {
                if (item.getCategoryId() == null) {
                    tempList.add(item);
                    // The UnCategorized row likewise only gets items when at least one series has
                    // a null category id.
                    category.setItems(tempList);
                }
            }
            Log.d("uncategory list", category.toString());
            if (category.getItems() != null && !category.getItems().isEmpty() && category.getItems().size() > 0) {
                finalCategory.add(category);
            }
            WaveLoadingDialog.dismissLoading();

            Log.d("checkcategoryList", finalCategory.toString());
            // The grouped rows replace any earlier series categories on the singleton, and
            // setupViewPager later reads the first of them.
            GlobalApplication.getInstance().setSeriesCategories(finalCategory);
            Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());
            // buildHeaderList needs the series categories set first.
            buildHeaderList();

        } catch (
                Exception e) {

        }
    }

    /**
     * Start of the full load chain when nothing is cached: movie categories, then movies,
     * grouping, series categories, series, grouping, merge, and display.
     */
    private void fetchMovieCategories() {
        // Only the loading dialog is shown here; the keep-screen-on flag is first set later, in
        // fetchCategories.
        WaveLoadingDialog.showLoading(getActivity());
        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.VOD_CATEGORIES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onError(Throwable ex) {
                        // On failure the chain stops after logging, and none of the later steps
                        // run.
                        Log.e("Errors", String.valueOf(ex.getMessage()));
                        WaveLoadingDialog.dismissLoading();

                    }

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> slides) {
                        // Stored before fetchMovies, because groupMoviesByCategory reads it.
                        GlobalApplication.getInstance().setMovieCategories(slides);
                        Log.d("getting list", GlobalApplication.getInstance().getMovieCategories().toString());
                        fetchMovies();

                    }
                });


    }

    /**
     * Fetches every movie stream with the stored credentials and the streams action, stores the
     * list, and hands it to groupMoviesByCategory, which pairs it with the categories stored just
     * before.
     */
    private void fetchMovies() {
        apiService.getVodStreams(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.STREAMS_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<MediaItem>>() {
                    @Override
                    public void onError(Throwable ex) {
                        // A failed request only dismisses the dialog; the movie list on the
                        // singleton is left as it was.
                        WaveLoadingDialog.dismissLoading();

                    }

                    @Override
                    public void onSuccess(ArrayList<MediaItem> slides) {
                        Log.e("Getting all videos here", slides.toString());
                        GlobalApplication.getInstance().setMovieList(slides);
                        Log.d("getting list", GlobalApplication.getInstance().getMovieList().toString());
                        // Grouping runs synchronously and starts the series step before this
                        // dismissal, so this call can also close the dialog that fetchCategories
                        // has just opened.
                        groupMoviesByCategory();
                        WaveLoadingDialog.dismissLoading();

                    }
                });


    }

    /**
     * Same grouping as groupVideosByCategory but for movies: rows in category order, only
     * non-empty ones kept, and movies with no category id collected into a last UnCategorized row
     * with id and parent id 1. The result becomes the suggestions that buildHeaderList appends
     * after the series rows. Any exception is swallowed and stops the chain.
     */
    private void groupMoviesByCategory() {
        try {
            ArrayList<CategoryInfo> categoryList = GlobalApplication.getInstance().getMovieCategories();
            ArrayList<MediaItem> videoList = GlobalApplication.getInstance().getMovieList();
            ArrayList<Category> finalCategory = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                ArrayList<MediaItem> tempList = new ArrayList<>();
                Category category = new Category();
                for (int j = 0; j < videoList.size(); j++) {
                    if (videoList.get(j).getCategoryId() != null) {
                        // Category ids are compared ignoring case, so an id of AB matches a movie
                        // with ab.
                        if (categoryList.get(i).getCategoryId().equalsIgnoreCase(videoList.get(j).getCategoryId())) {
                            category.setCategoryId(categoryList.get(i).getCategoryId());
                            category.setCategoryName(categoryList.get(i).getCategoryName());
                            tempList.add(videoList.get(j));
                            category.setItems(tempList);
                        }
                    }
                }
                if (category.getItems() != null && category.getItems().size() > 0 && !category.getItems().isEmpty()) {
                    finalCategory.add(category);
                }

            }
            Category category = new Category();
            category.setCategoryId("1");
            category.setCategoryName("UnCategorized");
            category.setParentId("1");
            ArrayList<MediaItem> tempList = new ArrayList<>();
            for (MediaItem item : videoList) {
                if (item.getCategoryId() == null) {
                    tempList.add(item);
                    category.setItems(tempList);
                }
            }
            if (category.getItems() != null && !category.getItems().isEmpty() && category.getItems().size() > 0) {
                finalCategory.add(category);
            }
            WaveLoadingDialog.dismissLoading();
            // Suggestions must be stored before the series chain starts, because buildHeaderList
            // copies them at the end of it.
            GlobalApplication.getInstance().setSuggestions(finalCategory);
           fetchCategories();
            int checkCategoryList = GlobalApplication.getInstance().getSuggestions().size();
            Log.d("checkcategoryList", finalCategory.toString());
            Log.d("checkVideoList", videoList.toString());
        } catch (
                Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the grid action while this screen owns the options menu.
        menu.findItem(R.id.grid).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homesm, container, false);
        bindViews();
        // A new client is built on every view creation, using the activity as context.
        apiService = RetrofitClient.createRetrofit(getActivity()).create(ApiService.class);
        return rootView;
    }

    @Override
    public void onPause() {
        Log.d("onPause call", "onPause call");
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Stops the auto-scroll ticks so the Handler no longer posts page changes to a pager whose
        // view is being destroyed.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the fragment as started so that a later setUserVisibleHint(true) can also trigger
        // loading.
        started = true;
        if (visibleToUser && started) {
            // Same start-up path as setUserVisibleHint, run when the fragment was already marked
            // visible before it started.
            GlobalApplication.getInstance().setNotificationsEnabled(false);
            try {
                // Reuses recommendations when more than one row is cached. Otherwise, cached
                // suggestions skip straight to the series step, and with none the full load starts
                // from fetchMovieCategories.
                if (GlobalApplication.getInstance().getRecommendations() != null && GlobalApplication.getInstance().getRecommendations().size() > 1) {
                    setupRecyclerView();
                } else {
                    // Offline, an alert is shown whose OK button retries only when a connection is
                    // present; otherwise the dialog stays open.
                    if (ConnectivityReceiver.isConnected()) {
                        if (GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                            fetchCategories();
                        } else {
                            fetchMovieCategories();
                        }
                    } else {
                        AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", getActivity());
                        // The listener is attached to the dialog that showAlert just stored in the
                        // helper's static field.
                        AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ConnectivityReceiver.isConnected()) {
                                    // The retry always starts the full chain from movie
                                    // categories, even if suggestions are cached.
                                    fetchMovieCategories();
                                    AlertDialogHelper.alertDialog.cancel();
                                    AlertDialogHelper.dismissAlert();
                                }

                            }
                        });

                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Called by a pager host when this page gains or loses focus; it may run before onStart, in
     * which case started is still false and loading waits for onStart.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("onvisible", "Visible");
        // Storing the flag first lets onStart see it when the visibility change arrives before the
        // fragment starts.
        visibleToUser = isVisibleToUser;
        if (visibleToUser && started) {
            GlobalApplication.getInstance().setNotificationsEnabled(false);
            try {
                // Same cache test as in onStart: more than one recommendation row is reused and
                // fewer trigger a reload.
                if (GlobalApplication.getInstance().getRecommendations() != null && GlobalApplication.getInstance().getRecommendations().size() > 1) {
                    setupRecyclerView();
                } else {
                    if (ConnectivityReceiver.isConnected()) {
                        if (GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                            // Cached movie suggestions skip the movie calls and go straight to the
                            // series categories.
                            fetchCategories();
                        } else {
                            fetchMovieCategories();
                        }
                    } else {
                        AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", getActivity());
                        AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ConnectivityReceiver.isConnected()) {
                                    // As in onStart, OK restarts from the movie categories only
                                    // once a connection is available.
                                    fetchMovieCategories();
                                    AlertDialogHelper.alertDialog.cancel();
                                    AlertDialogHelper.dismissAlert();
                                }

                            }
                        });

                    }
                }
            } catch (Exception e) {
            }

        }

    }
}
