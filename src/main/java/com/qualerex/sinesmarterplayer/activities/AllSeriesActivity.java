/*
 * Loads the series catalogue, groups the series by category and shows them as a vertical list
 * under an auto-scrolling backdrop banner, with a four-tab bar that sends the user to TabActivity.
 * On every resume it either regroups the data already cached in GlobalApplication or runs the
 * network chain fetchCategories, then fetchBackdropImages, then buildCategories, each step
 * starting only from the previous one's success callback. buildCategories hands its result to
 * showCategories, which calls setupBanner, which restarts the banner timer. The categories, the
 * series list, the slider images and the grouped categories are all shared through the
 * GlobalApplication singleton, so later steps read what earlier steps stored there.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.FragmentTabAdapter;
import com.qualerex.sinesmarterplayer.adapter.TitledPagerAdapter;
import com.qualerex.sinesmarterplayer.adapters.VideoAdapter;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.fragment.HomeFragment;
import com.qualerex.sinesmarterplayer.fragment.MoreFragment;
import com.qualerex.sinesmarterplayer.fragment.MoviesFragment;
import com.qualerex.sinesmarterplayer.fragment.SeriesFragment;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.customview.NonSwipeableViewPager;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.disposables.CompositeDisposable;

public class AllSeriesActivity extends AppCompatActivity {

    private CompositeDisposable disposables;
    private RecyclerView recyclerView;
    /**
     * Banner pager found in initViews; initTabs uses a local variable of the same name for the
     * separate tab-content pager.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ApiService apiService;
    /**
     * Banner page the timer shows next; both the timer runnable and onPageSelected change it on
     * the main thread.
     */
    private int currentPage = 0;
    /**
     * Set to 5 in setupBanner; the timer wraps currentPage back to 0 when it reaches pageCount -
     * 1.
     */
    private int pageCount;
    /**
     * Kept so a later setupBanner call or onDestroy can cancel the running timer.
     */
    private Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        disposables = new CompositeDisposable();
        // apiService must exist before onResume, which runs after onCreate and may start
        // fetchCategories.
        apiService = RetrofitClient.createRetrofit(this).create(ApiService.class);

        // Views are looked up before the tabs and before any request, because the later callbacks
        // use recyclerView and viewPager.
        initViews();
        initTabs();

    }

    private void initViews() {

        recyclerView = findViewById(R.id.series_recycleView);
        // Tells RecyclerView that its own size does not change with the adapter contents, so item
        // changes skip a re-measure of the list itself.
        recyclerView.setHasFixedSize(true);
        viewPager = findViewById(R.id.series_viewpager);

    }

    /**
     * Page order Home, Movies, Series, More fixes the tab indices that initTabs' icon arrays and
     * setupTabIcons' position checks rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        adapter.addFragment(new MoviesFragment(), "Movies");
        adapter.addFragment(new SeriesFragment(), "Series");
        adapter.addFragment(new MoreFragment(), "More");
        viewPager.setAdapter(adapter);
    }

    /**
     * Replaces the list adapter on each call; the banner is set up after the list because
     * setupBanner reads the series categories that buildCategories stored just before calling
     * this.
     */
    private void showCategories(ArrayList<SeriesCategory> categories) {
        VideoAdapter videoAdapter = new VideoAdapter(categories, AllSeriesActivity.this, "2", null, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        setupBanner();
    }

    /**
     * The listener is added after setupWithViewPager has already selected tab 0, so the start-up
     * selection does not fire it. Each branch highlights one tab's selected icon, opens
     * TabActivity with a tab index as the "selectionFragment" string extra and finishes this
     * activity.
     */
    private void setupTabIcons(final int[] icons, final int[] selectedIcons) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 sends "1" and position 2 sends "2"; the final branch highlights tab 3
                // and sends "3".
                if (tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.getTabAt(1).setIcon(selectedIcons[1]);
                    tabLayout.getTabAt(0).setIcon(icons[0]);
                    tabLayout.getTabAt(2).setIcon(icons[2]);
                    tabLayout.getTabAt(3).setIcon(icons[3]);
                    Intent intent = new Intent( AllSeriesActivity.this, TabActivity.class);
                    intent.putExtra("selectionFragment", "1");
                    // CLEAR_TASK clears the task only when combined with FLAG_ACTIVITY_NEW_TASK,
                    // so both are set and TabActivity starts as the root of the cleared task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    Log.d("count", String.valueOf(1));
                } else if (tabLayout.getSelectedTabPosition() == 2){
                    tabLayout.getTabAt(1).setIcon(icons[1]);
                    tabLayout.getTabAt(0).setIcon(icons[0]);
                    tabLayout.getTabAt(2).setIcon(selectedIcons[2]);
                    tabLayout.getTabAt(3).setIcon(icons[3]);
                    Intent intent = new Intent(AllSeriesActivity.this, TabActivity.class);
                    intent.putExtra("selectionFragment", "2");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    Log.d("count", String.valueOf(2));
                } else {
                    tabLayout.getTabAt(1).setIcon(icons[1]);
                    tabLayout.getTabAt(0).setIcon(icons[0]);
                    tabLayout.getTabAt(2).setIcon(icons[2]);
                    tabLayout.getTabAt(3).setIcon(selectedIcons[3]);
                    Intent intent = new Intent(AllSeriesActivity.this, TabActivity.class);
                    intent.putExtra("selectionFragment", "3");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    Log.d("count", String.valueOf(3));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Only tab 0 reacts to reselection: it is the tab selected at start-up, so tapping
                // Home again opens TabActivity with "0".
                if (tab.getPosition() == 0) {
                    tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
                    tabLayout.getTabAt(1).setIcon(icons[1]);
                    tabLayout.getTabAt(2).setIcon(icons[2]);
                    tabLayout.getTabAt(3).setIcon(icons[3]);
                    Intent intent = new Intent(AllSeriesActivity.this, TabActivity.class);
                    intent.putExtra("selectionFragment", "0");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Second step of the load chain; it runs from fetchCategories' success callback, because
     * buildCategories, called at its end, reads the categories that step stored.
     */
    private void fetchBackdropImages() {

        // bind the observer
        apiService.getSeries(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.SERIES_LIST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray jsonArray) {
                        ArrayList<ImageItem> imageItemArrayList = new ArrayList<>();
                        Gson mGson= new Gson();
                        ArrayList<SeriesItem> seriesItems = new ArrayList<>();
                        Log.e("Getting all videos here", jsonArray.toString());
                        // Each element is read as a JSON object, parsed into a SeriesItem and also
                        // kept raw so its backdrop_path can be read.
                        for(int i = 0; i< jsonArray.size(); i++ ) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            SeriesItem seriesItem = mGson.fromJson(jsonObject.toString(), SeriesItem.class);
                            seriesItems.add(seriesItem);
                            // String.valueOf gives the literal "null" for a JSON null and for a
                            // missing key, which is what the check below compares against.
                            String image_url = String.valueOf(jsonObject.get("backdrop_path"));
                            if(image_url.equalsIgnoreCase("null")){
                                Log.e("image url", image_url);

                            } else {

                                try {
                                    // getAsJsonArray throws when backdrop_path is not an array,
                                    // for example a plain string; the catch then skips only this
                                    // series' images, and its SeriesItem stays in the list.
                                    JsonArray jArray = jsonObject.getAsJsonArray("backdrop_path");

                                    //Iterating JSONArray
                                    for (int j=0; j<jArray.size(); j++) {
                                        // String.valueOf on a JsonElement gives its JSON text, so
                                        // an entry holding a.jpg comes out as "a.jpg" with its
                                        // quote marks, which the replace below strips.
                                        String imageUrl = String.valueOf(jArray.get(j));
                                        ImageItem imageItem = new ImageItem();
                                        imageItem.setImageUrl(imageUrl.replace("\"", ""));
                                        imageItem.setTitle(seriesItem.getTitle());
                                        imageItem.setSeriesId(seriesItem.getSeriesId());
                                        imageItemArrayList.add(imageItem);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                        ArrayList<ImageItem> imageItems = new ArrayList<>();
                        // Keeps at most the first eight images in response order: three series
                        // with four backdrops each give 12 candidates, and the first eight (those
                        // of the first two series) are kept.
                        for (int i =0; i<8 && i<imageItemArrayList.size(); i++){
                            imageItems.add(imageItemArrayList.get(i));
                        }
                        Log.d("Imagelist", imageItemArrayList.toString());
                        // Both lists are stored before buildCategories, which reads the series
                        // list; setupBanner later reads the slider images.
                        GlobalApplication.getInstance().setSliderImages(imageItems);
                        GlobalApplication.getInstance().setSeriesList(seriesItems);

                        buildCategories();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * First step of the load chain; the series request starts only from this success callback, so
     * the two requests run one after the other.
     */
    private void fetchCategories() {

        // bind the observer
        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.ACTION_CATEGORIES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> categoryInfos) {

                        Log.e("Getting all videos here", categoryInfos.toString());
                        GlobalApplication.getInstance().setOfflineItems(categoryInfos);
                        fetchBackdropImages();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Builds one SeriesCategory per fetched category plus "UnCategorized", stores the result in
     * GlobalApplication, which makes the next onResume take the cached path, and then shows it.
     */
    private void buildCategories() {

        ArrayList<CategoryInfo> categories = new ArrayList<>(GlobalApplication.getInstance().getOfflineItems());
        ArrayList<SeriesItem> videos = GlobalApplication.getInstance().getSeriesList();

        ArrayList<SeriesCategory> categoryInfos = new ArrayList<>();

        // Appends to a copy of the shared list, so each call (for example each onResume) has one
        // "UnCategorized" entry.
        categories.add(new CategoryInfo("0", "UnCategorized"));

        // Each category gets an entry, even one with no matching series; such an entry is a
        // SeriesCategory whose fields were never set.
        for (int i = 0; i < categories.size(); i++) {

            ArrayList<SeriesItem> selected = new ArrayList<>();
            SeriesCategory categoryInfo= new SeriesCategory();

            for (int j = 0; j < videos.size(); j++) {

                // A series with no category id is added only to "UnCategorized".
                if(videos.get(j).getCategoryId() == null ? categories.get(i).getCategoryId().equals("0") : categories.get(i).getCategoryId().equalsIgnoreCase(videos.get(j).getCategoryId())) {

                    // Repeated for every match with the same values and the same list reference,
                    // so the list grows in place. Example: categories A and "0" with series s1 in
                    // A, s2 with no id and s3 in a give A: s1, s3 (case-insensitive match) and
                    // UnCategorized: s2.
                    categoryInfo.setCategoryId(categories.get(i).getCategoryId());
                    categoryInfo.setCategoryName(categories.get(i).getCategoryName());
                    selected.add(videos.get(j));
                    categoryInfo.setSeriesItems(selected);

                }
            }
            categoryInfos.add(categoryInfo);

        }
        Log.d("checkcategoryList", categoryInfos.toString());
        GlobalApplication.getInstance().setSeriesCategories(categoryInfos);
        Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());
        showCategories(categoryInfos);
    }


    private void startAutoScroll() {

        // The Handler binds to the thread that calls this, which is the main thread here, so
        // Update changes the pager on the UI thread while the Timer thread only posts to it.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With pageCount 5 the timer shows pages 0, 1, 2 and 3; when currentPage reaches 4
                // it is reset to 0 before the next page is set.
                if (currentPage == pageCount - 1) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        // A new timer starts on every setupBanner call and replaces the previous one, so each
        // rebuild keeps one scroll loop.
        if (swipeTimer != null) swipeTimer.cancel();
        swipeTimer = new Timer();
        // First tick after 500 ms, then one every 3000 ms.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 3000);
    }

    /**
     * The adapter is built from the full slider list in GlobalApplication (up to eight images from
     * fetchBackdropImages); the pager is reset to page 0 before the timer restarts.
     */
    private void setupBanner() {


        pageCount = 5;
        ArrayList<ImageItem> curimageItemArrayList = new ArrayList<>();

        for (int i = 0; i < pageCount && i < GlobalApplication.getInstance().getSliderImages().size(); i++) {

            curimageItemArrayList.add(GlobalApplication.getInstance().getSliderImages().get(i));
        }

        Log.d("ImageList", curimageItemArrayList.toString());

        TitledPagerAdapter mTitledPagerAdapter = new TitledPagerAdapter(this, GlobalApplication.getInstance().getSliderImages());
        viewPager.setAdapter(mTitledPagerAdapter);
        viewPager.setCurrentItem(0);
        if (GlobalApplication.getInstance().getSeriesCategories().get(0).seriesItems != null) {
            GlobalApplication.getInstance().getSeriesCategories().get(0).seriesItems.get(0).getTitle();
        }


        startAutoScroll();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage on the page actually shown, so after a manual swipe the timer
                // continues from that page.
                currentPage = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabs() {
        // Unselected and selected icons are parallel arrays indexed by tab position, in the page
        // order set by setupViewPager.
        final int[] icons = new int[]{
                R.drawable.ic_homel,
                R.drawable.ic_moviesl,
                R.drawable.ic_seriesl,
                R.drawable.ic_morel,
        };
        final int [] selectedIcons = new int[]{
                R.drawable.ic_homeu,
                R.drawable.ic_moviesu,
                R.drawable.ic_seriesu,
                R.drawable.ic_moreu,
        };

        tabLayout = findViewById(R.id.seriestab_layout);
        // Hosts the four tab fragments; it is separate from the banner pager held in the viewPager
        // field.
        NonSwipeableViewPager viewPager = findViewById(R.id.seriesmain_tab_content);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt(i) is non-null for 0 to 3 because setupWithViewPager created one tab for each
        // of the adapter's four pages.
        for (int i = 0; i < icons.length; i++) {
            tabLayout.getTabAt(i).setIcon(icons[i]);
        }
        setupTabIcons(icons, selectedIcons);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the inflated menu.
        return true;

    }


    @Override
    public void onDestroy() {
        // Releases the pending subscriptions and the banner timer so callbacks stop touching this
        // finished activity's views.
        disposables.dispose();
        if (swipeTimer != null) swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.mysearch) {
            // Finishing here means Back from the search screen does not come back to this
            // activity.
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Cached path when the grouped categories are non-null and non-empty; otherwise the full
        // network chain runs. Because this runs on every resume, coming back to the screen
        // rebuilds the list and the banner.
        if(GlobalApplication.getInstance().getSeriesCategories() != null && GlobalApplication.getInstance().getSeriesCategories().size() > 0) {

            buildCategories();

        } else {

            fetchCategories();

        }

    }

}
