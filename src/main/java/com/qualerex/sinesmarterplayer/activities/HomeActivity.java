/*
 * Builds a home screen of a rotating banner pager above a vertical list of category rows, and
 * loads its data through a chain of ApiService calls when GlobalApplication holds fewer than two
 * recommendation rows. The cold-start chain runs fetchMovieCategories, fetchMovies,
 * groupMoviesByCategory, fetchCategories, fetchVideos, groupVideosByCategory, buildHeaderList,
 * setupRecycler and setupBanner, and each step stores its results in GlobalApplication for the
 * next step to read. Series items are grouped into one series category per category plus an
 * UnCategorized one, converted into Category rows and placed ahead of the rows built from the
 * first two calls. A WaveLoadingDialog is shown when a fetch starts and dismissed on failure or
 * completion.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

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

/**
 * Keeps only view and banner state here; fetched data goes into GlobalApplication, which is what
 * lets onCreate skip the network when recommendations already exist.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Number of banner pages the timer cycles through. setupBanner sets it to 5, and it also caps
     * the imageItems list built there.
     */
    private int bannerCount;
    /**
     * Next page the timer will show. The page-change listener writes the selected position back
     * here, so auto-advance continues from the last selected page.
     */
    private int bannerPosition = 0;
    private ViewPager bannerPager;
    private Timer bannerTimer;
    private RecyclerView listRecycler;
    private ApiService apiService;


    private void bindViews() {
        listRecycler = findViewById(R.id.home_recycleView);
        bannerPager = findViewById(R.id.home_viewpager);
    }

    /**
     * Shows GlobalApplication's recommendations through SeriesCategoryAdapter with mode string "3"
     * in a vertical list with nested scrolling off, then builds the banner. Callers must store
     * recommendations first. setupBanner also needs slider images and a first series category
     * that has items.
     */
    private void setupRecycler() {
        SeriesCategoryAdapter categoryAdapter = new SeriesCategoryAdapter(GlobalApplication.getInstance().getRecommendations(), HomeActivity.this, "3");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listRecycler.setLayoutManager(layoutManager);
        listRecycler.setHasFixedSize(true);
        listRecycler.setItemAnimator(new DefaultItemAnimator());
        listRecycler.setNestedScrollingEnabled(false);
        listRecycler.setAdapter(categoryAdapter);

        setupBanner();
    }

    /**
     * Converts each active SeriesCategory into a Category of MediaItems and inserts it at index i
     * of a copy of the suggestions list, so series rows keep their order ahead of the existing
     * rows. For example, two series categories and three suggestion rows give series0, series1,
     * then the three suggestions. The result is stored as recommendations.
     */
    private void buildHeaderList() {
        ArrayList<Category> categories = new ArrayList<>();
        categories.clear();
        ArrayList<Category> headers = new ArrayList<>(GlobalApplication.getInstance().getSuggestions());
        ArrayList<SeriesCategory> offlineItems = new ArrayList<>();
        offlineItems.clear();
        ArrayList<SeriesCategory> sessions = GlobalApplication.getInstance().getSeriesCategories();

        for (int i = 0; i < sessions.size(); i++) {
            Category sessionItem = new Category();
            sessionItem.setCategoryId(sessions.get(i).getCategoryId());
            sessionItem.setParentId(sessions.get(i).getParentId());
            sessionItem.setCategoryName(sessions.get(i).getCategoryName());
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            for (int j = 0; sessions.get(i).getItems() != null && j < sessions.get(i).getItems().size(); j++) {
                SeriesItem seriesItem = sessions.get(i).items.get(j);
                MediaItem videoItem = new MediaItem();
                videoItem.setCategoryId(seriesItem.categoryId);
                videoItem.setName(seriesItem.getName());
                videoItem.setStreamIcon(seriesItem.getCover());
                // Prefixes the id with "series"; a seriesId of 42 becomes "series42".
                videoItem.setStreamId("series" + seriesItem.getSeriesId());
                mediaItems.add(videoItem);
            }
            sessionItem.setItems(mediaItems);
            headers.add(i, sessionItem);
        }
        Log.d("header list",headers.toString());

        GlobalApplication.getInstance().setRecommendations(headers);
        setupRecycler();

    }

    /**
     * A Timer fires on its own thread every 3000 ms after a 500 ms delay and posts update to the
     * Handler created here. setCurrentItem therefore runs on the Handler's thread, not the
     * timer's.
     */
    private void startBannerTimer() {
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // Trace with bannerCount 5: the timer shows 0, 1, 2 and 3, leaving bannerPosition
                // at 4. On the next tick 4 equals bannerCount - 1, so it wraps to 0 before
                // showing, and page 4 is not reached by the timer.
                if (bannerPosition == bannerCount - 1) {
                    bannerPosition = 0;
                }
                bannerPager.setCurrentItem(bannerPosition++, true);
            }
        };

        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 3000);
    }

    /**
     * imageItems, the first five slider images at most, goes only to the log; the adapter is given
     * the full sliderImages list, which fetchVideos capped at 8.
     */
    private void setupBanner() {
        bannerCount = 5;


        ArrayList<ImageItem> imageItems = new ArrayList<>();

        for (int i = 0; i < bannerCount && i < GlobalApplication.getInstance().getSliderImages().size(); i++) {
            imageItems.add(GlobalApplication.getInstance().getSliderImages().get(i));
        }

        Log.d("imagelist", imageItems.toString());
        SeriesPagerAdapter adapter = new SeriesPagerAdapter(HomeActivity.this, GlobalApplication.getInstance().getSliderImages(), "3");
        bannerPager.setAdapter(adapter);
        bannerPager.setCurrentItem(0);

        // Read only when the first series category has items. When categories were fetched, this is
        // the first category's series, and its items are set only if some series matched that
        // category.
        if (!GlobalApplication.getInstance().getSeriesCategories().isEmpty() && GlobalApplication.getInstance().getSeriesCategories().get(0).items != null) {
            SeriesCategory category = GlobalApplication.getInstance().getSeriesCategories().get(0);
            SeriesItem featuredItem = category.items.get(0);

            String poster = featuredItem.getCover();
        }

        startBannerTimer();
        // Copies every selected page into bannerPosition, whether the timer or a swipe selected
        // it, so the next tick counts on from there.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fetches Constants.SERIES_LIST for the logged-in account, parses each element into a
     * SeriesItem with Gson and collects its backdrop images. It then stores up to 8 images as
     * slider images and all items as the series list before grouping them. The Throwable overload
     * only dismisses the dialog, so the chain stops there.
     */
    private void fetchVideos() {
        apiService.getSeries(GlobalApplication.getInstance().getLoginUsername(),
                GlobalApplication.getInstance().getLoginPassword(),
                Constants.SERIES_LIST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onError(Throwable e) {
                        WaveLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSuccess(JsonArray videos) {
                        ArrayList<ImageItem> imageList = new ArrayList<>();
                        Gson gson = new Gson();
                        ArrayList<SeriesItem> streams = new ArrayList<>();

                        Log.e("Getting all videos here", videos.toString());
                        for (int i = 0; i < videos.size(); i++) {
                            JsonObject jsonObject = videos.get(i).getAsJsonObject();
                            SeriesItem seriesItem = gson.fromJson(jsonObject.toString(), SeriesItem.class);
                            streams.add(seriesItem);

                            // String.valueOf gives the JSON text, so a JSON null or a missing
                            // field arrives as "null" and the element adds no images. Any other
                            // value is read as an array; a plain string makes getAsJsonArray throw
                            // into the empty catch, and that item contributes no images.
                            String imagePath = String.valueOf(jsonObject.get("backdrop_path"));

                            if(imagePath.equalsIgnoreCase("null")) {
                                Log.e("image url", imagePath);
                            }else {
                                try {
                                    JsonArray imageUrlsArray = jsonObject.getAsJsonArray("backdrop_path");
                                    for (int k = 0; k < imageUrlsArray.size(); k++) {
                                        // String.valueOf on a JSON string element keeps its
                                        // surrounding quote marks, for example "a.jpg" with
                                        // quotes, and replace strips them to a.jpg.
                                        String url = String.valueOf(imageUrlsArray.get(k));

                                        ImageItem imageItem = new ImageItem();
                                        imageItem.setImageUrl(url.replace("\"", ""));

                                        imageItem.setCover(seriesItem.getCover());
                                        imageItem.setSeriesId(seriesItem.getSeriesId());

                                        imageList.add(imageItem);
                                    }
                                }catch (Exception e) {
                                    // backdrop_path is not an array; skip its images
                                }
                            }
                        }
                        ArrayList<ImageItem> sliderImages = new ArrayList<>();


                            // Only the first 8 images across all items, in response order, become
                            // slider images, so one item with many backdrops can fill every slot.
                            for(int i = 0;i<8 && i < imageList.size(); i++){
                                sliderImages.add(imageList.get(i));
                            }
                        Log.d("Imagelist",imageList.toString());
                        GlobalApplication.getInstance().setSliderImages(sliderImages);
                        // The series list must be stored before groupVideosByCategory, which reads
                        // them back from GlobalApplication.
                        GlobalApplication.getInstance().setSeriesList(streams);
                        groupVideosByCategory();
                        WaveLoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Shows the loading dialog, fetches SERIES_CATEGORIES, stores them as offline items and
     * continues to fetchVideos, whose grouping step needs these categories. The Throwable overload
     * dismisses the dialog and nothing further runs.
     */
    private void fetchCategories() {

        WaveLoadingDialog.showLoading(HomeActivity.this);

        apiService.getCategories(
                        GlobalApplication.getInstance().getLoginUsername(),
                        GlobalApplication.getInstance().getLoginPassword(),
                        Constants.SERIES_CATEGORIES)
                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        WaveLoadingDialog.dismissLoading();

                    }

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> list) {
                        Log.e("Getting all videos here", list.toString());

                        GlobalApplication.getInstance().setOfflineItems(list);

                        fetchVideos();
                    }
                });
    }

    /**
     * Builds one SeriesCategory per fetched category, in category order, and matches items by
     * case-insensitive category id. A category with no matching items is still added, with its id,
     * name and items left unset. Items whose category id is null are skipped here and collected
     * into the UnCategorized series category below.
     */
    private void groupVideosByCategory() {
        ArrayList<CategoryInfo> offlineItems = GlobalApplication.getInstance().getOfflineItems();

        ArrayList<SeriesItem> sessionList = GlobalApplication.getInstance().getSeriesList();
        ArrayList<SeriesCategory> sessions = new ArrayList<>();

        for (int i = 0; i < offlineItems.size(); i++) {

            ArrayList<SeriesItem> items = new ArrayList<>();
            SeriesCategory session = new SeriesCategory();

            for (int j = 0; j < sessionList.size(); j++) {
                if (sessionList.get(j).getCategoryId() != null)
                    if (offlineItems.get(i).getCategoryId().equalsIgnoreCase(sessionList.get(j).getCategoryId())) {
                        session.setCategoryId(offlineItems.get(i).getCategoryId());
                        session.setCategoryName(offlineItems.get(i).getCategoryName());
                        items.add(sessionList.get(j));
                        session.setItems(items);
                    }
            }

            sessions.add(session);
        }

        // Appended after the series categories, with id and parent id "0", when some series has
        // no category.
        SeriesCategory noCatSession = new SeriesCategory();
        noCatSession.setParentId("0");
        noCatSession.setCategoryName("UnCategorized");
        noCatSession.setCategoryId("0");
        ArrayList<SeriesItem> items = new ArrayList<>();

        for (int j = 0; j < sessionList.size(); j++) {
            if (sessionList.get(j).getCategoryId() == null) {
                items.add(sessionList.get(j));
                noCatSession.setItems(items);
            }
        }

        Log.d("uncategory list", noCatSession.toString());
        if (noCatSession.getItems() != null) sessions.add(noCatSession);
        WaveLoadingDialog.dismissLoading();

        Log.d("checkcategoryList", sessions.toString());


        // Stored before buildHeaderList, which reads the series categories back to build rows.
        GlobalApplication.getInstance().setSeriesCategories(sessions);
        Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());

        buildHeaderList();

    }


    /**
     * Starts the cold-start chain. It fetches VOD_CATEGORIES through getVodCategories, stores them as
     * the movie categories and continues to fetchMovies. The Throwable overload logs the message
     * and dismisses the dialog.
     */
    private void fetchMovieCategories() {
        WaveLoadingDialog.showLoading(HomeActivity.this);
        apiService.getVodCategories(
                        GlobalApplication.getInstance().getLoginUsername(),
                        GlobalApplication.getInstance().getLoginPassword(),
                        Constants.VOD_CATEGORIES)
                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Errors", e.getMessage());
                        WaveLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> list) {
                        GlobalApplication.getInstance().setMovieCategories(list);
                        Log.d("getting list", GlobalApplication.getInstance().getMovieCategories().toString());
                        fetchMovies();

                    }
                });
    }

    /**
     * Fetches VOD_STREAMS as MediaItems through getVodStreams, stores them as the movie list and
     * groups them. groupMoviesByCategory goes on to start fetchCategories.
     */
    private void fetchMovies() {
        apiService.getVodStreams(GlobalApplication.getInstance().getLoginUsername(),
                        GlobalApplication.getInstance().getLoginPassword(),
                        Constants.VOD_STREAMS)
                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new DisposableSingleObserver<ArrayList<MediaItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        WaveLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<MediaItem> list) {
                        Log.e("Getting all videos here", list.toString());
                        GlobalApplication.getInstance().setMovieList(list);
                        Log.d("getting list", GlobalApplication.getInstance().getMovieList().toString());

                        groupMoviesByCategory();
                        WaveLoadingDialog.dismissLoading();
                    }
                });
    }


    /**
     * Applies the same grouping as groupVideosByCategory to MediaItems. It makes one Category per
     * movie category in order, leaves the fields unset for categories with no matches, and
     * drops items whose category id is null. The rows become suggestions, which buildHeaderList
     * later extends by inserting the series rows in front.
     */
    private void groupMoviesByCategory(){
        ArrayList<CategoryInfo> downloadInfos = GlobalApplication.getInstance().getMovieCategories();

        ArrayList<MediaItem> channelList = GlobalApplication.getInstance().getMovieList();

        ArrayList<Category> categories = new ArrayList<>();

        for (int i = 0; i < downloadInfos.size(); i++) {

            ArrayList<MediaItem> items = new ArrayList<>();
            Category category = new Category();

            for (int j = 0; j < channelList.size(); j++) {

                if (channelList.get(j) != null && channelList.get(j).getCategoryId() != null)
                    if (channelList.get(j).getCategoryId().equalsIgnoreCase(downloadInfos.get(i).getCategoryId())) {
                        category.setCategoryId(downloadInfos.get(i).getCategoryId());
                        category.setCategoryName(downloadInfos.get(i).getCategoryName());
                        items.add(channelList.get(j));
                        category.setItems(items);
                    }
            }

            WaveLoadingDialog.dismissLoading();
            categories.add(category);
        }

        GlobalApplication.getInstance().setSuggestions(categories);
        fetchCategories();

        GlobalApplication.getInstance().getSuggestions().size();
        Log.d("checkcategoryList", categories.toString());
        Log.d("checkVideoList", channelList.toString());

    }

    /**
     * Reuses stored recommendations when they hold at least two rows. Otherwise, when online, it
     * goes straight to fetchCategories if suggestions already exist, or starts from
     * fetchMovieCategories. When offline, it shows an alert whose OK button, once online, makes the
     * same choice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        apiService =
                RetrofitClient.createRetrofit(getApplicationContext()).create(ApiService.class);
        bindViews();


        if (GlobalApplication.getInstance().getRecommendations() != null && (GlobalApplication.getInstance().getRecommendations().size() > 1)) {
            setupRecycler();
        } else {
            if (ConnectivityReceiver.isConnected()) {
                // Existing suggestions mean the first half of the chain has already run, so only
                // the series categories and items are fetched and merged.
                if ((GlobalApplication.getInstance().getSuggestions()!=null)&&(GlobalApplication.getInstance().getSuggestions().size()> 0)) {
                    fetchCategories();
                }
                else {
                    fetchMovieCategories();
                }
            }
            else {
                AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", HomeActivity.this);
                AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping OK while still offline does nothing and leaves the alert open;
                        // once connected, it fetches and closes the alert.
                        if (ConnectivityReceiver.isConnected()) {
                            if ((GlobalApplication.getInstance().getSuggestions()!=null)&&(GlobalApplication.getInstance().getSuggestions().size()> 0)) {
                                fetchCategories();
                            }
                            else {
                                fetchMovieCategories();
                            }
                            AlertDialogHelper.alertDialog.cancel();
                            AlertDialogHelper.dismissAlert();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The banner timer would otherwise keep posting to this activity's pager.
        if (bannerTimer != null) bannerTimer.cancel();
        super.onDestroy();
    }
}
