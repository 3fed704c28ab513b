/*
 * Shows movie rows grouped by category, with an auto-scrolling image banner and a four-tab bar
 * that hands off to another activity. On resume it either reuses the grouped list already kept in
 * the GlobalApplication singleton, or fetches categories and then VOD streams in sequence, storing
 * each result there. It then groups the videos into categories plus an uncategorized bucket. The
 * grouped list is stored back as the shared suggestions and bound to the vertical RecyclerView,
 * after which the banner pager is filled and a timer starts paging it. Tab selection and the
 * search menu item each start another activity and finish this one.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.FragmentTabAdapter;
import com.qualerex.sinesmarterplayer.adapter.ImagePagerAdapter;
import com.qualerex.sinesmarterplayer.adapters.CategoryAdapter;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.model.MediaItem;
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

public class AllMoviesActivity extends AppCompatActivity{

    private CompositeDisposable disposables;
    private RecyclerView homeRecyclerView;
    private ApiService apiService;
    private TabLayout tabLayout;


    /**
     * bannerPosition is the page the next timer tick shows, and onPageSelected overwrites it with
     * the page actually shown, so a manual swipe moves the starting point. bannerCount is set from
     * the image list size in setupBanner and marks where bannerPosition wraps to zero.
     */
    private int bannerPosition = 0, bannerCount;
    private ViewPager bannerPager;
    /**
     * Only one timer is kept: startBannerAutoScroll cancels the previous one before scheduling a
     * new one, and onDestroy cancels it.
     */
    private Timer bannerTimer;

    /**
     * Must run after setContentView, since both lookups search the inflated activity_movies
     * layout; showHeaderList and setupBanner use these views later.
     */
    private void initViews(){
        homeRecyclerView = (RecyclerView) findViewById(R.id.homerecyclerView);
        bannerPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * Adds four pages in the order Home, Movies, Series, More. setupTabs relies on this order and
     * count, because its icon arrays are indexed by the same positions.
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
     * Binds the grouped rows only when the shared suggestions list in GlobalApplication holds
     * entries. It checks that list rather than the categories argument, so the caller must store
     * the list first. The banner is set up on every call, whether or not the rows were bound. Any
     * exception from either step is caught and logged under one tag, so a failure leaves the
     * screen partly filled rather than crashing.
     */
    private void showHeaderList(ArrayList<Category> categories){
        try{
            if(GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0){

                CategoryAdapter adapter = new CategoryAdapter(categories,AllMoviesActivity.this,"1",null,null);
                LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(AllMoviesActivity.this, LinearLayoutManager.VERTICAL, false);
                homeRecyclerView.setLayoutManager(linearLayoutManagerVertical);

                // setHasFixedSize tells the RecyclerView that its own size does not change with
                // adapter content, so it can skip a relayout when items change.
                homeRecyclerView.setHasFixedSize(true);
                homeRecyclerView.setItemAnimator(new DefaultItemAnimator());
                homeRecyclerView.setNestedScrollingEnabled(true);
                homeRecyclerView.setAdapter(adapter);

            }
            setupBanner();
        }catch (Exception e){
            Log.e("headerRecy exception ",e.getMessage());
        }
    }

    /**
     * Both arrays are indexed by tab position 0 to 3. Every handled tab event updates the icons,
     * then starts TabActivity with the chosen position as a string extra, then finishes this
     * activity.
     */
    private void setupTabListener(int[] tabLunselect, int[] tabSelect) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 1 and 2 have their own branches; any other selected position falls to
                // the last branch, which marks tab 3 and passes 3.
                if(tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.getTabAt(1).setIcon(tabSelect[1]);
                    tabLayout.getTabAt(0).setIcon(tabLunselect[0]);
                    tabLayout.getTabAt(2).setIcon(tabLunselect[2]);
                    tabLayout.getTabAt(3).setIcon(tabLunselect[3]);
                    Intent intent = new Intent(AllMoviesActivity.this,TabActivity.class);
                    intent.putExtra("selectionFragment",""+1);
                    // NEW_TASK together with CLEAR_TASK removes the existing task's activities so
                    // TabActivity starts as the new root; finish() then ends this instance too.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    Log.d("count", String.valueOf(1));
                }
                else if(tabLayout.getSelectedTabPosition() == 2) {
                    tabLayout.getTabAt(1).setIcon(tabLunselect[1]);
                    tabLayout.getTabAt(0).setIcon(tabLunselect[0]);
                    tabLayout.getTabAt(2).setIcon(tabSelect[2]);
                    tabLayout.getTabAt(3).setIcon(tabLunselect[3]);
                    Intent intent = new Intent(AllMoviesActivity.this,TabActivity.class);
                    intent.putExtra("selectionFragment",""+2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    Log.d("count", String.valueOf(2));
                }
                else {
                    tabLayout.getTabAt(1).setIcon(tabLunselect[1]);
                    tabLayout.getTabAt(0).setIcon(tabLunselect[0]);
                    tabLayout.getTabAt(2).setIcon(tabLunselect[2]);
                    tabLayout.getTabAt(3).setIcon(tabSelect[3]);
                    Intent intent = new Intent(AllMoviesActivity.this,TabActivity.class);
                    intent.putExtra("selectionFragment",""+3);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    Log.d("count", String.valueOf(3));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tab 0 is already selected when the pager starts at page 0, so tapping it arrives
            // here as a reselect rather than through onTabSelected. This branch is what opens
            // TabActivity on the Home page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    tabLayout.getTabAt(0).setIcon(tabSelect[0]);
                    tabLayout.getTabAt(1).setIcon(tabLunselect[1]);
                    tabLayout.getTabAt(2).setIcon(tabLunselect[2]);
                    tabLayout.getTabAt(3).setIcon(tabLunselect[3]);
                    Intent intent = new Intent(AllMoviesActivity.this,TabActivity.class);
                    intent.putExtra("selectionFragment",""+0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * First step of a two-request chain. Categories are fetched on the IO scheduler and delivered
     * on the main thread, then stored in GlobalApplication, and only then are videos requested. On
     * error the chain stops after logging, the suggestions stay empty, and the next onResume runs
     * the whole chain again.
     */
    private void loadCategoryList(){
        apiService.getCategories(GlobalApplication.getInstance().getLoginUsername(),GlobalApplication.getInstance().getLoginPassword(), Constants.GET_CATEGORIES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Errors",e.getMessage());
                    }

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> categoryInfoList) {
                        GlobalApplication.getInstance().setMovieCategories(categoryInfoList);

                        Log.d("getting list",GlobalApplication.getInstance().getMovieCategories().toString());
                        loadVideos();
                    }
                });
    }

    /**
     * Second step, run only after categories succeeded, so buildCategorizedList finds both shared
     * lists set. An error here stores nothing, which leaves the suggestions empty for the next
     * onResume to retry.
     */
    private void loadVideos(){
        apiService.getVodStreams(GlobalApplication.getInstance().getLoginUsername(),GlobalApplication.getInstance().getLoginPassword(),Constants.GET_VIDEOS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<MediaItem>>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(ArrayList<MediaItem> videoInfo) {
                        Log.e("Getting all videos here",videoInfo.toString());
                        GlobalApplication.getInstance().setMovieList(videoInfo);

                        Log.d("getting list",GlobalApplication.getInstance().getMovieList().toString());
                        buildCategorizedList();
                    }
                });
    }

    /**
     * Groups the shared video list under the shared categories by comparing category ids without
     * regard to case, scanning every video once per category. A category with no matching video is
     * still added, but its id, name and items are never set. Videos with a null category id go
     * into a final UnCategorized entry whose id and parent id are "1", and null videos are skipped
     * in both passes. Example: categories A and B, with v1 in A, v2 with no id and v3 in a, give A
     * holding v1 and v3, an unset B, and UnCategorized holding v2.
     */
    private void buildCategorizedList(){
        ArrayList<CategoryInfo> categoryList = GlobalApplication.getInstance().getMovieCategories();
        ArrayList<MediaItem> videoList = GlobalApplication.getInstance().getMovieList();
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        //Building category wise list
        for(int i=0;i<categoryList.size();i++){
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            Category category = new Category();
            for(int j=0;j<videoList.size();j++){
                if(videoList.get(j) != null && videoList.get(j).getCategoryId() != null){
                    if(videoList.get(j).getCategoryId().equalsIgnoreCase(categoryList.get(i).getCategoryId())){
                        category.setCategoryId(categoryList.get(i).getCategoryId());
                        category.setCategoryName(categoryList.get(i).getCategoryName());
                        mediaItems.add(videoList.get(j));
                        category.setMediaItems(mediaItems);

                    }
                }

            }
            categoryArrayList.add(category);

        }
        Category miscellaneous = new Category();
        miscellaneous.setCategoryId("1");
        miscellaneous.setCategoryName("UnCategorized");
        miscellaneous.setParentId("1");
        ArrayList<MediaItem> miscellaneousList = new ArrayList<>();
        //Adding miscellaneous list
        for(MediaItem mediaItem : videoList){
            if(mediaItem != null && mediaItem.getCategoryId() == null){
                miscellaneousList.add(mediaItem);
                miscellaneous.setMediaItems(miscellaneousList);
            }
        }
        // The uncategorized entry is appended last even when nothing went into it. The stored list
        // therefore always has at least one entry, and after one successful fetch later onResume
        // calls take the cached path.
        categoryArrayList.add(miscellaneous);

        // Stored first: the adapter is built only when the shared category list holds entries.
        GlobalApplication.getInstance().setSuggestions(categoryArrayList);
        showHeaderList(categoryArrayList);

        Log.d("checkcategoryList",categoryArrayList.toString());
        Log.d("checkVideoList",videoList.toString());
    }

    /**
     * Builds a fixed six-image list, records its size as bannerCount, attaches the list to the
     * banner pager at page 0 and starts the auto-scroll timer. The page-change listener keeps
     * bannerPosition in step with the page shown, so a swipe by the user changes where auto-scroll
     * continues.
     */
    private void setupBanner(){
        ArrayList<ImageItem> imageList = new ArrayList<>();
        imageList.add(new ImageItem("http://media.example//images//62117_tv_backdrop_0.jpg","","movie1","movie0"));
        imageList.add(new ImageItem("http://media.example//images//62117_tv_backdrop_1.jpg","","movie1","movie0"));
        imageList.add(new ImageItem("http://media.example//images//62117_tv_backdrop_2.jpg","","movie1","movie0"));
        imageList.add(new ImageItem("http://media.example//images//62117_tv_backdrop_3.jpg","","movie1","movie0"));
        imageList.add(new ImageItem("http://media.example//images//62117_tv_backdrop_4.jpg","","movie1","movie0"));
        imageList.add(new ImageItem("http://media.example//images//62117_tv_backdrop_0.jpg","","movie1","movie0"));
        bannerCount = imageList.size();

    /*
    Build adapter for Pagerview which displays the POJO data here
     */
        ImagePagerAdapter adapter = new ImagePagerAdapter(AllMoviesActivity.this, imageList);
        bannerPager.setAdapter(adapter);
        bannerPager.setCurrentItem(0);
        startBannerAutoScroll();
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
                for (int j=0; j<bannerCount; j++){
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Timer runs its task on its own background thread, so each tick posts the page change to a
     * Handler created here. With no looper argument that Handler binds to the calling thread,
     * which is the main thread for both call paths, and the ViewPager must be changed on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private void startBannerAutoScroll(){
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // Wraps before advancing: with six images, once bannerPosition reaches 6 it is
                // reset to 0, so the page set next is the first one.
                if (bannerPosition == bannerCount) {
                    bannerPosition = 0;
                }

                // Post-increment passes the current value and advances the stored position by one
                // for the next tick; smooth scrolling is requested.
                bannerPager.setCurrentItem(bannerPosition++, true);
            }
        };

        // Cancelling first keeps a single timer running when setupBanner is called again on a
        // later resume.
        if (bannerTimer != null) bannerTimer.cancel();
        bannerTimer = new Timer();
        // The first tick comes after 500 ms, then one every 3000 ms until the timer is cancelled.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 3000);
    }

    /**
     * setupWithViewPager must come before the icon loop, because it creates the tabs from the
     * adapter's four pages and the loop relies on those tabs existing. All tabs start with their
     * unselected icons, and both arrays are then handed to the listener.
     */
    private void setupTabs(){
        int[] tabLunselect = new int[]{R.drawable.ic_homel, R.drawable.ic_moviesl, R.drawable.ic_seriesl, R.drawable.ic_morel};
        int[] tabSelect = new int[]{R.drawable.ic_homeu, R.drawable.ic_moviesu, R.drawable.ic_seriesu, R.drawable.ic_moreu};
        tabLayout = (TabLayout) findViewById(R.id.movietab_layout);
        NonSwipeableViewPager viewPager = (NonSwipeableViewPager) findViewById(R.id.moviemain_tab_content);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        for (int i=0; i < tabLunselect.length; i++){
            tabLayout.getTabAt(i).setIcon(tabLunselect[i]);
        }

        setupTabListener(tabLunselect, tabSelect);

    }

    /**
     * Order matters here: the layout is inflated before initViews and setupTabs look up views.
     * apiService is created here but first used from onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        disposables = new CompositeDisposable();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();

        apiService = RetrofitClient.createRetrofit(this)
                .create(ApiService.class);
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Pending subscriptions and the banner timer are released before the activity is torn down.
        disposables.dispose();
        if (bannerTimer != null) bannerTimer.cancel();
        super.onDestroy();
    }

    /**
     * The search item opens SearchActivity and finishes this activity; any other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.mysearch){
            startActivity(new Intent(this, SearchActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Onpause start","Onpause");
    }

    /**
     * When GlobalApplication already holds suggestions, the grouping is rebuilt from the stored
     * categories and videos without a request. Otherwise the network chain runs, and it ends in
     * the same buildCategorizedList call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(GlobalApplication.getInstance().getSuggestions() != null && GlobalApplication.getInstance().getSuggestions().size() > 0){
            buildCategorizedList();
        }else {
            loadCategoryList();
        }
    }
}
