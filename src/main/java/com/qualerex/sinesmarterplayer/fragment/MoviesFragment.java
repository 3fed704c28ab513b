/*
 * Shows the movie catalogue as a vertical list of category rows under an auto-scrolling banner,
 * and can load a stream's backdrop into a supplied view. Once the fragment is both started and
 * visible, it reuses the category list cached in GlobalApplication or fetches categories and then
 * all VOD streams, groups the streams by category ID and hands the result to the list.
 * GlobalApplication is the shared state: it holds the login credentials, the fetched categories
 * and streams, the grouped suggestions and the trimmed pinned items. Requests run on the io
 * scheduler, and their results are handled on the main thread.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.squareup.picasso.Picasso;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.adapter.ImagePagerAdapter;
import com.qualerex.sinesmarterplayer.adapters.CategoryAdapter;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.util.ArrayList;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.disposables.CompositeDisposable;

public class MoviesFragment extends Fragment {

    protected View rootView;
    protected RecyclerView recyclerView;
    protected AutoScrollViewPager bannerPager;
    protected TextView noDataText;
    /**
     * Index of the banner page last reported by onPageSelected.
     */
    protected int currentPosition = 0;
    private ImageView backgroundImage;
    /**
     * Number of banner entries given to the pager adapter; setupBanner sets it to 6.
     */
    protected int bannerCount;
    /**
     * View passed to showDetails; the backdrop callback looks up the background ImageView inside
     * it, so it must be set before that callback runs.
     */
    private View hostView;
    Handler handler;
    /**
     * Holds the last backdrop URL found; if a later response has no backdrop entries, the previous
     * URL stays here and is loaded again.
     */
    private String backdropUrl = "";
    /**
     * These two flags gate loading: onStart and setUserVisibleHint each set one, and whichever of
     * them makes both true triggers the load.
     */
    private Boolean isStarted = false;
    private Boolean isVisibleToUser = false;

    protected ApiService apiService;
    protected CompositeDisposable disposables;

    /**
     * Null or empty stream IDs do nothing. An ID containing "series" only records the view and
     * creates a Handler, with no request; any other ID records the view and starts an async
     * backdrop fetch.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showDetails(View view, String streamId, Activity act) {
        //  Loads the backdrop image of the given stream into the host view
        if (streamId != null && !streamId.isEmpty()) {
            if (streamId.contains("series")) {
                this.hostView = view;
                handler = new Handler();
            } else {
                this.hostView = view;
                loadBackdrop(streamId, act);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.grid);
        item.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built here, before onStart can run, so loadCategories always finds the service and the
        // disposable container in place.
        apiService = RetrofitClient.createRetrofit(getActivity()).create(ApiService.class);
        disposables = new CompositeDisposable();

        Context con = getContext();
        SharedPrefs sharedPrefs = new SharedPrefs();
        // Copies the saved credentials into GlobalApplication; every request below reads them from
        // there rather than from SharedPrefs.
        GlobalApplication.getInstance().setLoginUsername(sharedPrefs.getUsername(con));
        GlobalApplication.getInstance().setLoginPassword(sharedPrefs.getPassword(con));

        rootView = inflater.inflate(R.layout.fragment_movies, container, false);

        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending category and stream requests so their callbacks cannot touch
        // views after destruction; the catch also covers disposables being null when onCreateView
        // never ran.
        try {
            disposables.dispose();
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;


        // A non-empty cached suggestion list is rebuilt into rows without a request; otherwise the
        // categories-then-streams chain is fetched. Any exception here is swallowed.
        if (isVisibleToUser && isStarted) {
            // load your data
            GlobalApplication.getInstance().setNotificationsEnabled(false);
            try {
                if (GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                    buildCategories();
                } else {
                    loadCategories();
                }

            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("onvisible", "Visible");
        this.isVisibleToUser = isVisibleToUser;
        // Same gate as onStart: a hint that arrives before the fragment is started only records
        // the flag, and onStart performs the load later.
        if (isVisibleToUser && isStarted) {
            GlobalApplication.getInstance().setNotificationsEnabled(false);
            try {
                if (GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                    buildCategories();
                } else {
                    loadCategories();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns the list that the callback fills, or null when no Activity is given. The callback is
     * delivered on the main thread, so a caller on the main thread always gets the list back still
     * empty. This subscription is not added to disposables.
     */
    private ArrayList<String> loadBackdrop(String streamId, Activity act) {

        final ArrayList<String> BackdropImage = new ArrayList<String>();
        ApiService retroapi = null;
        if (act != null) {
            retroapi = RetrofitClient.createRetrofit(act).create(ApiService.class);
        }

        if (retroapi != null) {
            retroapi.getVodInfo(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.MOVIE_INFO_ACTION, streamId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                        @Override
                        public void onSuccess(@NonNull JsonObject response) {
                            Log.d("videodetails", response.toString());
                            try {

                                JsonObject InfoJson = response.getAsJsonObject("info");
                                String movieImage = InfoJson.get("movie_image").getAsString();
                                // Backdrops are read only when movie_image is present, non-empty
                                // and not the exact text "n/A".
                                if (movieImage != null && !movieImage.isEmpty() && !movieImage.equals("n/A")) {
                                    JsonArray BackDropJson = InfoJson.getAsJsonArray("backdrop_path");
                                    if (BackDropJson != null) {
                                        for (int i = 0; i < BackDropJson.size(); i++) {
                                            // String.valueOf on a JSON string element gives its
                                            // JSON text, quotes included, for example "\"a.jpg\"";
                                            // the quotes are stripped further down.
                                            String BackDropUrl = String.valueOf(BackDropJson.get(i));
                                            BackdropImage.add(BackDropUrl);
                                        }
                                        Log.d("BackdropImage", BackdropImage.toString());
                                    }
                                    if (BackdropImage != null && BackdropImage.size() > 0) {
                                        // Only the first backdrop is used: ["\"a.jpg\"",
                                        // "\"b.jpg\""] becomes a.jpg once the quotes are removed.
                                        backdropUrl = BackdropImage.get(0).toString();
                                        backdropUrl = backdropUrl.replace("\"", "");

                                    }
                                    // Looks in hostView rather than rootView, so the image lands
                                    // in whatever view showDetails was given.
                                    backgroundImage = hostView.findViewById(R.id.background_image);
                                    if (backdropUrl != null && !backdropUrl.isEmpty() && backgroundImage != null) {
                                        Picasso.with(act)
                                                .load(backdropUrl)
                                                .fit()
                                                .placeholder(R.drawable.image_shape)
                                                .into(backgroundImage);
                                    }
                                }
                            } catch (JsonIOException ex) {
                                Log.d("exception comming here", ex.getMessage());
                            } catch (IllegalStateException ex) {
                                Log.e("exception", ex.getMessage());
                            } catch (Exception ex) {
                                Log.e("exception", ex.getMessage());
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                    });

            return BackdropImage;
        }
        return null;
    }

    private void setupBanner() {
        try {

            ArrayList<ImageItem> banners_list = new ArrayList<>();
            // Six fixed entries, so bannerCount becomes 6.
            banners_list.add(new ImageItem("http://media.example//images//62117_tv_backdrop_0.jpg", "", "movie1", "movie0"));
            banners_list.add(new ImageItem("http://media.example//images//62117_tv_backdrop_1.jpg", "", "movie1", "movie0"));
            banners_list.add(new ImageItem("http://media.example//images//62117_tv_backdrop_2.jpg", "", "movie1", "movie0"));
            banners_list.add(new ImageItem("http://media.example//images//62117_tv_backdrop_3.jpg", "", "movie1", "movie0"));
            banners_list.add(new ImageItem("http://media.example//images//62117_tv_backdrop_4.jpg", "", "movie1", "movie0"));
            banners_list.add(new ImageItem("http://media.example//images//62117_tv_backdrop_0.jpg", "", "movie1", "movie0"));
            bannerCount = banners_list.size();

            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getActivity(), banners_list);
            bannerPager.setAdapter(imagePagerAdapter);
            bannerPager.setCurrentItem(0);
            // Pages advance every 5000 ms, always to the right; setCycle lets the pager wrap from
            // the last page back to the first, and the duration factor of 5.1 stretches each swipe
            // animation.
            bannerPager.startAutoScroll();
            bannerPager.setInterval(5000);
            bannerPager.setScrollDurationFactor(5.1);
            bannerPager.setDirection(AutoScrollViewPager.RIGHT);
            bannerPager.setCycle(true);

            // Each listener callback re-enables the recycler: while page 0 scrolls, when page 0 is
            // selected, and whenever scrolling goes idle. This listener is added again on every
            // call.
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // keep the list enabled while the first page is scrolling
                    if (position == 0) {
                        recyclerView.setEnabled(true);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    if (position == 0) {
                        recyclerView.setEnabled(true);
                    }
                    for (int i = 0; i < bannerCount; i++) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // re-enable the list once the pager is idle
                        recyclerView.setEnabled(true);
                    }
                }
            });

        } catch (Exception ex) {

        }
    }



    /**
     * The no-data text shows only when catList is null; an empty list hides it. The banner is set
     * up even when no adapter is built.
     */
    private void showCategories(ArrayList<Category> catList) {
        if (catList == null) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        try {
            final CategoryAdapter catAdapter;
            // Cached pinned items take precedence, so once they are set, later calls ignore
            // catList and reuse the earlier trimmed copy.
            if (GlobalApplication.getInstance().getPinnedItems() != null && !GlobalApplication.getInstance().getPinnedItems().isEmpty() && GlobalApplication.getInstance().getPinnedItems().size() > 0) {


                catAdapter = new CategoryAdapter(GlobalApplication.getInstance().getPinnedItems(), getActivity(), "1", rootView, getActivity());

            } else {

                // to limit the videos kept per category in items
                ArrayList<Category> gridCatData = new ArrayList<>();
                if (GlobalApplication.getInstance().getSuggestions() != null && !GlobalApplication.getInstance().getSuggestions().isEmpty() && GlobalApplication.getInstance().getSuggestions().size() > 0) {
                    // Builds new Category objects instead of changing the suggestion entries, so
                    // the full video lists in the suggestions stay whole.
                    for (Category tempCat : catList) {


                        Category objCategory = new Category();
                        objCategory.setCategoryId(tempCat.getCategoryId());
                        objCategory.setParentId(tempCat.getParentId());
                        objCategory.setCategoryName(tempCat.getCategoryName());

                        if (tempCat.getVideos() != null && !tempCat.getVideos().isEmpty() && tempCat.getVideos().size() > 0) {
                            ArrayList<MediaItem> gridVideoList = new ArrayList<>();
                            // count is checked after the add, so long lists keep 18 items. For 25
                            // videos, items 0 to 17 are added and the loop breaks when count
                            // reaches 17.
                            if (tempCat.getVideos().size() > 17) {
                                int count = 0;
                                for (MediaItem objVideo : tempCat.getVideos()) {

                                    gridVideoList.add(objVideo);
                                    if (count == 17) {
                                        break;
                                    }
                                    count++;
                                }

                            } else {
                                for (MediaItem objVideo : tempCat.getVideos()) {

                                    gridVideoList.add(objVideo);
                                }
                            }

                            objCategory.setVideos(gridVideoList);

                        }
                        gridCatData.add(objCategory);
                    }
                    // Stores the trimmed copy as pinned items, so the next call takes the first
                    // branch.
                    GlobalApplication.getInstance().setPinnedItems(gridCatData);

                    catAdapter = new CategoryAdapter(GlobalApplication.getInstance().getPinnedItems(), getActivity(), "1", rootView, getActivity());

                } else {
                    // No suggestions means no adapter, and the recycler keeps its previous
                    // adapter, if it had one.
                    catAdapter = null;
                }
            }

            if (catAdapter != null && catAdapter.getItemCount() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);

                recyclerView.setAdapter(catAdapter);
            }
            setupBanner();
        } catch (Exception ex) {
            Log.e("headerRecy exception ", ex.getMessage());
        }
    }

    private void bindViews() {

        // IDs must exist in fragment_movies, since these fields are used without null checks
        // elsewhere.
        recyclerView = rootView.findViewById(R.id.homerecyclerView);
        bannerPager = rootView.findViewById(R.id.viewpager);
        noDataText = rootView.findViewById(R.id.tv_nodata);
        backgroundImage = rootView.findViewById(R.id.background_image);

    }

    /**
     * First step of the load chain: categories are stored in GlobalApplication before loadVideos
     * runs, because buildCategories reads both lists from there.
     */
    private void loadCategories() {

        disposables.add(apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.CATEGORIES_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onSuccess(@NonNull ArrayList<CategoryInfo> categoryInfos) {

                        try {
                            GlobalApplication.getInstance().setMovieCategories(categoryInfos);
                            Log.d("getting list",GlobalApplication.getInstance().getMovieCategories().toString());
                            loadVideos();
                        } catch (Exception ex) {
                            Log.e("Exception ex", ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // A failed request only shows the no-data text; the stream request is then
                        // never made.
                        Log.e("Errors", String.valueOf(e.getMessage()));
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void loadVideos() {

        // Second step: fetches every VOD stream in one request and stores it for grouping.
        disposables.add(apiService.getVodStreams(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.MOVIES_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<MediaItem>>() {
                    @Override
                    public void onSuccess(@NonNull ArrayList<MediaItem> mediaItems) {

                        try {
                            Log.e("Getting all videos here", mediaItems.toString());
                            GlobalApplication.getInstance().setMovieList(mediaItems);
                            Log.d("getting list",GlobalApplication.getInstance().getMovieList().toString());
                            buildCategories();

                        } catch (Exception ex) {
                            Log.e("Errors", ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e("Errors", String.valueOf(e.getMessage()));
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Joins the cached categories and streams on category ID, case-insensitively, keeping the
     * category order. Categories with no matching stream are dropped. Streams with a null category
     * ID go into an extra "UnCategorized" category with ID "1", added last. Streams whose ID
     * matches no category appear nowhere. Example: categories A and B with streams m1 (a), m2
     * (null) and m3 (C) give A with m1, then UnCategorized with m2.
     */
    private void buildCategories() {
        try {
           ArrayList<CategoryInfo> categoryInfos = GlobalApplication.getInstance().getMovieCategories();
           ArrayList<MediaItem> mediaItems = GlobalApplication.getInstance().getMovieList();
           ArrayList<Category> categoryList = new ArrayList<>();

           for (CategoryInfo info:categoryInfos){

               ArrayList<MediaItem> medias =new ArrayList<>();

               Category category = new Category();
               for (MediaItem media:mediaItems){

                   // The null check comes first because equalsIgnoreCase is called on the
                   // category's ID with the stream's ID as its argument.
                   if (media.getCategoryId() != null && info.getCategoryId().equalsIgnoreCase(media.getCategoryId()) ){
                       category.setCategoryId(info.getCategoryId());
                       category.setCategoryName(info.getCategoryName());

                       medias.add(media);
                       // Setting the same list on each match is harmless: the category keeps a
                       // reference to medias, which keeps growing.
                       category.setVideos(medias);
                   }
               }
               if (category.getVideos() != null && !category.getVideos().isEmpty() && category.getVideos().size() > 0){
                   categoryList.add(category);
               }
           }
            Category category = new Category();
            category.setCategoryId("1");
            category.setCategoryName("UnCategorized");
            category.setParentId("1");

            ArrayList<MediaItem> uncat =new ArrayList<>();
            for (MediaItem media:mediaItems){

                if (media.getCategoryId() == null){
                    uncat.add(media);
                    category.setVideos(uncat);
                }
            }
            if (category.getVideos() != null && !category.getVideos().isEmpty() && category.getVideos().size() > 0){
                categoryList.add(category);
            }
            // The suggestions are replaced even when empty, and onStart then fetches again the
            // next time, since it needs a non-empty cache to skip the requests.
            GlobalApplication.getInstance().setSuggestions(categoryList);
            // With no categories, showCategories is never called, so the no-data text keeps its
            // current state. Exceptions in this method are swallowed.
            if (GlobalApplication.getInstance().getSuggestions().size() > 0) {
                showCategories(categoryList);
            }
            Log.d("checkcategoryList",categoryList.toString());
            Log.d("checkVideoList",mediaItems.toString());

        } catch (Exception ex) {

        }
    }
}
