/*
 * Shows series as category rows in a vertical list, under an auto-scrolling backdrop slider. Once
 * the fragment is both started and visible, it either shows the series categories already held in
 * the GlobalApplication singleton or runs a chain of calls. loadCategories stores the categories
 * and calls loadBackdrops. loadBackdrops fetches all series, builds the slider images, stores both
 * and calls buildCategories. buildCategories groups the series by category and calls showVideos,
 * which fills the list and then calls setupSlider. All stages share state only through the
 * singleton, and the network stages need the apiService created in onCreateView.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Retrofit;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.SeriesDetailPagerAdapter;
import com.qualerex.sinesmarterplayer.adapters.VideoAdapter;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.util.ArrayList;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.disposables.CompositeDisposable;

public class SeriesFragment extends Fragment {
    /**
     * Inflated in onCreateView; initViews looks up child views in it and VideoAdapter receives it,
     * so neither may run before inflation.
     */
    protected View rootView;

    /**
     * Set only by bindSeries.
     */
    View containerView;
    protected RecyclerView recyclerView;
    ImageView imageView;
    protected AutoScrollViewPager viewPager;
    String title = "";
    /**
     * Index of the slider page last selected, updated by the page change listener in setupSlider.
     */
    protected int currentPage = 0;
    /**
     * Loading starts only when this and isVisibleToUser are both true, so whichever of onStart or
     * setUserVisibleHint comes second triggers it.
     */
    protected Boolean isStarted = false;
    protected Boolean isVisibleToUser = false;
    /**
     * Created in onCreateView and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;

    /**
     * Built in onCreateView; loadCategories and loadBackdrops use it, so they depend on the view
     * having been created.
     */
    protected ApiService apiService;
    protected TextView noDataText;

    /**
     * Requires rootView to be inflated already, since every lookup goes through it.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.series_recycleView);
        recyclerView.setHasFixedSize(true);
        viewPager = rootView.findViewById(R.id.series_viewpager);
        noDataText = rootView.findViewById(R.id.tv_nodata);

    }

    /**
     * Builds its own Retrofit client and ApiService instead of using the field, then requests the
     * series of one category with the stored login and the category action. The tag has every
     * "series" removed, so "series12" is sent as "12". The response, or the error message, is only
     * logged.
     */
    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void loadSeries(String categoryTag, Activity context) {
        Retrofit retrofit = RetrofitClient.createRetrofit(context);
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.fetchCategorySeries(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.CATEGORY_SERIES_ACTION,
                categoryTag.replace("series", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object seriesObjects) {
                        Log.e("category series", seriesObjects.toString());

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("category error", String.valueOf(e.getMessage()));
                    }
                });
    }

    /**
     * Requests every series with the stored login, parses each element into a SeriesItem and
     * collects the backdrop images of each series for the slider. The results are stored in the
     * singleton, and buildCategories is then called on the main thread.
     */
    private void loadBackdrops() {

        apiService.getSeries(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.ALL_SERIES_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray jsonArray) {
                        try {

                            ArrayList<ImageItem> imageList = new ArrayList<>();
                            Gson gson = new Gson();
                            ArrayList<SeriesItem> category_videoList = new ArrayList<>();

                            Log.e("Getting all videos here", jsonArray.toString());
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject seriesJson = jsonArray.get(i).getAsJsonObject();

                                // Each element is parsed twice: once as a whole into a SeriesItem,
                                // and again below for its backdrop field.
                                SeriesItem seriesItem = gson.fromJson(seriesJson.toString(), SeriesItem.class);
                                category_videoList.add(seriesItem);
                                // A JSON null or a missing field gives the text "null", so this
                                // check tells a missing backdrop apart from one that is present.
                                String img_url = String.valueOf(seriesJson.get("backdrop_path"));
                                JsonArray backdrop_paths = null;

                                if (img_url.equalsIgnoreCase("null")) {
                                    Log.e("image url", img_url);
                                } else {
                                    try {
                                        // getAsJsonArray throws when backdrop_path is present but
                                        // not an array, such as a plain string. The empty catch
                                        // then skips only that series' images, and its SeriesItem
                                        // is still kept in the list.
                                        backdrop_paths = seriesJson.getAsJsonArray("backdrop_path");
                                        for (int j = 0; j < backdrop_paths.size(); j++) {
                                            // String.valueOf on a JSON string keeps its
                                            // surrounding quotes, which the next lines strip
                                            // before storing the URL.
                                            String image_url = String.valueOf(backdrop_paths.get(j));
                                            ImageItem imageItem = new ImageItem();
                                            imageItem.setImageUrl(image_url.replace("\"", ""));
                                            // Each image carries the name and id of its series, so
                                            // a slider page can be linked back to the series it
                                            // came from.
                                            imageItem.setName(seriesItem.getName());
                                            imageItem.setSeriesId(seriesItem.getSeriesId());
                                            imageList.add(imageItem);
                                        }
                                    } catch (Exception e) {

                                    }
                                }


                            }
                            // The slider shows at most eight backdrops, or fallback images when there are none
                            ArrayList<ImageItem> sliderImages = new ArrayList<>();
                            // Traced by count: with 0 images the three fixed fallback images are
                            // used; with 5 images all 5 are copied; with 7 all 7; with 8 or with
                            // 20 the else branch copies indices 0 to 7.
                            if (imageList == null || imageList.isEmpty() || imageList.size() <= 7) {
                                if ((imageList != null) && !imageList.isEmpty() && (imageList.size() > 0)) {
                                    for (int FilterCount = 0; FilterCount < imageList.size(); FilterCount++) {
                                        sliderImages.add(imageList.get(FilterCount));
                                    }
                                } else {

                                    // Fallback images set only the URL; name, series id and the
                                    // last field stay null.
                                    ImageItem imageItem = new ImageItem("http://backdrops.example//images//62117_tv_backdrop_2.jpg", null, null, null);
                                    sliderImages.add(imageItem);

                                    ImageItem imageItem1 = new ImageItem("http://backdrops.example//images//62117_tv_backdrop_3.jpg", null, null, null);
                                    sliderImages.add(imageItem1);

                                    ImageItem imageItem2 = new ImageItem("http://backdrops.example//images//62117_tv_backdrop_4.jpg", null, null, null);
                                    sliderImages.add(imageItem2);
                                }
                            } else {
                                for (int FilterCount = 0; FilterCount < 8; FilterCount++) {
                                    sliderImages.add(imageList.get(FilterCount));
                                }
                            }
                            Log.d("Imagelist", imageList.toString());
                            // Both lists must be stored before buildCategories, which reads the
                            // series list back from the singleton.
                            GlobalApplication.getInstance().setSliderImages(sliderImages);
                            GlobalApplication.getInstance().setSeriesList(category_videoList);
                            buildCategories();

                        } catch (Exception e) {
                            // Any exception during parsing skips the storing steps and
                            // buildCategories, so nothing is shown from this response.
                            Log.e("Exception", e.getMessage());
                        }
                    }

                    // A failed request stores nothing and leaves the list and the slider as they
                    // were.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Fetches the series categories and stores them as the singleton's offline items before
     * starting loadBackdrops. This order matters because buildCategories, at the end of that
     * chain, reads the categories back from the offline items.
     */
    private void loadCategories() {

        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.SERIES_CATEGORIES_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> categories) {
                        try {
                            Log.e("Getting all videos here", categories.toString());

                            GlobalApplication.getInstance().setOfflineItems(categories);
                            loadBackdrops();

                        } catch (Exception e) {
                            Log.d("Exception", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Each category is matched against every series by category id, ignoring case, so the work
     * grows with categories times series. Example: categories "1" and "2", and series with ids
     * "1", "1" and null, give category 1 with two series, drop category 2, and put the third
     * series in the uncategorized group. Any exception, such as a category with a null id, is
     * swallowed before the result is stored, and showVideos is not called.
     */
    private void buildCategories() {
        try {
            ArrayList<CategoryInfo> categories = GlobalApplication.getInstance().getOfflineItems();
            ArrayList<SeriesItem> allVideos = GlobalApplication.getInstance().getSeriesList();
            ArrayList<SeriesCategory> sessions = new ArrayList<>();
            for (int j = 0; j < categories.size(); j++) {
                ArrayList<SeriesItem> categoryVideos = new ArrayList<>();
                SeriesCategory seriesCategory = new SeriesCategory();
                for (int i = 0; i < allVideos.size(); i++) {
                    // Series with a null category id are skipped here and picked up by the
                    // uncategorized group below.
                    if (allVideos.get(i).getCategoryId() != null && categories.get(j).getCategoryId().equalsIgnoreCase(allVideos.get(i).getCategoryId())) {
                        // The id, name and series list are set only on a match, so a category with
                        // no series keeps a null list and is dropped by the check below.
                        seriesCategory.setCategoryId(categories.get(j).getCategoryId());
                        seriesCategory.setCategoryName(categories.get(j).getCategoryName());
                        categoryVideos.add(allVideos.get(i));
                        seriesCategory.setSeriesList(categoryVideos);
                    }
                }
                if (seriesCategory.getSeriesList() != null && seriesCategory.getSeriesList().size() > 0)
                    if (!seriesCategory.getSeriesList().isEmpty()) {
                        sessions.add(seriesCategory);
                    }

            }
            // Series without a category are collected in an extra group
            SeriesCategory uncategorized = new SeriesCategory();

            // The uncategorized group uses "0" for both id and parent id and is always appended
            // after the real categories.
            uncategorized.setParentId("0");
            uncategorized.setCategoryName("UnCategorized");
            uncategorized.setCategoryId("0");
            ArrayList<SeriesItem> videolist = new ArrayList<>();
            for (SeriesItem item : allVideos) {
                if (item.getCategoryId() == null) {
                    videolist.add(item);
                    uncategorized.setSeriesList(videolist);
                }
            }
            Log.d("uncategory list", uncategorized.toString());
            // The group is added only when at least one series had no category id.
            if (uncategorized.getSeriesList() != null && !uncategorized.getSeriesList().isEmpty() && uncategorized.getSeriesList().size() > 0) {
                sessions.add(uncategorized);
            }
            Log.d("checkcategoryList", sessions.toString());
            // The stored categories are what onStart and setUserVisibleHint check, so later visits
            // call showVideos directly without reloading from the network.
            GlobalApplication.getInstance().setSeriesCategories(sessions);
            Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());
            showVideos();

        } catch (Exception e) {

        }
    }

    /**
     * A non-empty queue is reused as it is. Otherwise the queue is rebuilt from the series
     * categories, with each cut to its first 17 series, and then stored back with setQueue.
     */
    private void showVideos() {
        try {
            VideoAdapter adapter = null;
            // Once set, the queue outlives this fragment in the singleton, so later calls reuse it
            // and skip the trimming below.
            if (GlobalApplication.getInstance().getQueue() != null && !GlobalApplication.getInstance().getQueue().isEmpty() && GlobalApplication.getInstance().getQueue().size() > 0) {
                adapter = new VideoAdapter(GlobalApplication.getInstance().getQueue(), getActivity(), "2", rootView, getActivity());
                noDataText.setVisibility(View.GONE);
            } else {
                // The no-data text is shown here only for a null queue; for an empty queue the
                // adapter check further down decides.
                if (GlobalApplication.getInstance().getQueue() == null) {
                    noDataText.setVisibility(View.VISIBLE);
                }
                ArrayList<SeriesCategory> new_categories = new ArrayList<>();
                if (GlobalApplication.getInstance().getSeriesCategories() != null && !GlobalApplication.getInstance().getSeriesCategories().isEmpty() && GlobalApplication.getInstance().getSeriesCategories().size() > 0) {
                    for (int k = 0; k < GlobalApplication.getInstance().getSeriesCategories().size(); k++) {

                        SeriesCategory newinfo = GlobalApplication.getInstance().getSeriesCategories().get(k);

                        newinfo.setCategoryId(newinfo.getCategoryId());
                        newinfo.setParentId(newinfo.getParentId());
                        newinfo.setCategoryName(newinfo.getCategoryName());

                        // Each category row shows at most 17 series
                        if (newinfo.getSeriesList() != null && !newinfo.getSeriesList().isEmpty() && newinfo.getSeriesList().size() > 0) {
                            ArrayList<SeriesItem> trimmedSeries = new ArrayList<>();
                            // Example: a category with 25 series keeps indices 0 to 16, and one
                            // with 10 keeps all 10.
                            if (newinfo.getSeriesList().size() > 17) {
                                for (int lop = 0; lop < 17; lop++) {
                                    trimmedSeries.add(newinfo.getSeriesList().get(lop));
                                }
                            } else {
                                for (int lop = 0; lop < newinfo.getSeriesList().size(); lop++) {
                                    trimmedSeries.add(newinfo.getSeriesList().get(lop));
                                }
                            }
                            // This replaces the list on the same SeriesCategory object held in the
                            // series categories, so that category keeps only the trimmed list from
                            // here on.
                            newinfo.setSeriesList(trimmedSeries);

                        }
                        new_categories.add(newinfo);
                        // Each pass stores the same new_categories list as the queue and builds a
                        // new adapter. The adapter from the last pass holds every category, and
                        // the earlier ones are dropped.
                        GlobalApplication.getInstance().setQueue(new_categories);
                        adapter = new VideoAdapter(GlobalApplication.getInstance().getQueue(), getActivity(), "2", rootView, getActivity());

                    }

                }

            }
            // If there were no series categories the adapter stays null, so the no-data text is
            // shown and the list is hidden.
            if (adapter != null && adapter.getItemCount() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);

            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }
            // Runs whether or not the list got an adapter, so the slider is set up in both cases.
            setupSlider();


        } catch (Exception e) {

        }
    }

    /**
     * The pager adapter is built from the full slider image list saved by loadBackdrops. Any exception
     * thrown here is swallowed, and the remaining slider setup is skipped.
     */
    private void setupSlider() {
        try {
            ArrayList<ImageItem> al = new ArrayList<>();

            for (ImageItem item : GlobalApplication.getInstance().getSliderImages()) {
                if (item.getName() != null && !item.getName().isEmpty()) {
                    al.add(item);
                }
            }
            Log.d("ImageList", al.toString());
            SeriesDetailPagerAdapter adapter = new SeriesDetailPagerAdapter(getActivity(), GlobalApplication.getInstance().getSliderImages(), "2");
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            // With an empty series categories list, get(0) throws here. That skips the auto-scroll
            // setup below and also the page change listener.
            if (GlobalApplication.getInstance().getSeriesCategories().get(0).getSeriesList() != null
                    && GlobalApplication.getInstance().getSeriesCategories().get(0).getSeriesList().get(0).getName() != null
                    && !GlobalApplication.getInstance().getSeriesCategories().get(0).getSeriesList().get(0).getName().isEmpty()) {
                GlobalApplication.getInstance().getSeriesCategories().get(0).seriesList.get(0).getName();
            }


            viewPager.startAutoScroll();
            // Pages change every 5000 ms. The duration factor stretches each page change animation
            // 5.1 times, and cycling wraps from the last page back to the first.
            viewPager.setInterval(5000);
            viewPager.setScrollDurationFactor(5.1);
            viewPager.setDirection(AutoScrollViewPager.RIGHT);
            viewPager.setCycle(true);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The list is re-enabled once the pager has settled.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // The list is only ever re-enabled here; nothing in this fragment disables
                        // it.
                        recyclerView.setEnabled(true);
                    }

                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * For a non-empty category, stores the container view and loads that category's series with
     * "series" removed, so "series7" becomes "7"; a null or empty category only stores the view.
     * Because loadSeries strips "series" again, the tag it sends is the same.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void bindSeries(View view, String category, Activity context) {
        containerView = view;
        if (category != null && !category.isEmpty()) {
            category.contains("series");
            loadSeries(category.replace("series", ""), context);


        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Relies on the host's menu containing R.id.grid; findItem returns null otherwise and the
        // call would throw.
        menu.findItem(R.id.grid).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Creates the views, disables notifications in the singleton and builds the apiService
        // field. The lifecycle runs this before onStart, so the network chain always has a client
        // ready.
        rootView = inflater.inflate(R.layout.fragment_series, container, false);
        initViews();
        GlobalApplication.getInstance().setNotificationsEnabled(false);
        disposables = new CompositeDisposable();
        Retrofit retrofit = RetrofitClient.createRetrofit(getActivity());
        apiService = retrofit.create(ApiService.class);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposes the container created in onCreateView.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        // isStarted was set on the line above, so only the visibility hint decides here.
        if (isVisibleToUser && isStarted) {
            try {
                // Series categories that are already built are shown directly. Only an empty or
                // null list triggers the network chain starting with loadCategories.
                if (GlobalApplication.getInstance().getSeriesCategories() != null && GlobalApplication.getInstance().getSeriesCategories().size() > 0) {
                    showVideos();
                } else {
                    loadCategories();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Can be called before onCreateView, when isStarted is still false; loading then waits for
     * onStart. A false hint only records the state and loads nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("onvisible", "Visible");
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isStarted) {
            try {
                // Same choice as in onStart: show what is stored, or start the network chain with
                // loadCategories.
                if (GlobalApplication.getInstance().getSeriesCategories() != null && GlobalApplication.getInstance().getSeriesCategories().size() > 0) {
                    showVideos();
                } else {
                    loadCategories();
                }
            } catch (Exception e) {

            }

        }
    }
}
