/*
 * Shows the videos of one recommendation row in a grid, and first rebuilds the shared row lists
 * that grid reads from. onCreate runs buildCategoryLists, which groups movies by category into
 * suggestions and then calls buildSeriesCategories. That step groups series the same way and calls
 * buildHeaderList, which puts the series rows ahead of a copy of the movie rows and stores the
 * result as recommendations. Only after that chain does loadCategoryItems read the recommendations
 * row at the "position" index. The bottom tabs restart TabActivity at a given index, clearing the
 * task, and the toolbar opens search or goes back.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.ContentCardAdapter;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;

public class ViewMoreSeriesMoviesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab index string, "0" to "3" after onCreate. It picks the highlighted tab and is passed on
     * to SearchActivity and to each card adapter.
     */
    protected String fragmentPosition;
    private RecyclerView recyclerView;
    private TextView homeTab, moviesTab, seriesTab, moreTab, allTab;
    /**
     * Both layout-manager fields are assigned only in loadCategoryItems, and each is replaced
     * there before the adapter is attached.
     */
    private RecyclerView.LayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;
    protected String selectedPosition = null;

    /**
     * Order matters here: the lists must be built before loadCategoryItems reads them, and
     * initViews must run before any step that touches the tabs or the RecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_series_movies);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        Intent intent = getIntent();
        // This local shadows the field of the same name, so the field keeps its null value. The
        // extra must be a decimal integer string, because it is parsed below outside any try
        // block.
        String selectedPosition = intent.getStringExtra("position");
        // A missing extra or the literal "N/A" both fall back to "0", so highlightSelectedTab then
        // marks the home tab.
        if (intent.getStringExtra("FRAGMENT_POSITION") != null && !"N/A".equals(intent.getStringExtra("FRAGMENT_POSITION"))) {
            fragmentPosition = intent.getStringExtra("FRAGMENT_POSITION");
        } else {
            fragmentPosition = "0";
        }
        // Resets the shared premium flag to false each time this screen is created.
        GlobalApplication.getInstance().setPremium(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Synchronously rebuilds suggestions, series categories and recommendations, in that
        // order, through the chained calls.
        buildCategoryLists();
        initViews();
        highlightSelectedTab();
        applyScreenOrientation();
        // The parsed value indexes the recommendations list that buildHeaderList just stored,
        // where series rows come first. For example, with two series rows, position 2 is the first
        // movie row.
        loadCategoryItems(Integer.parseInt(selectedPosition));

    }


    /**
     * Uses the shared main menu but hides the grid toggle, because this screen always shows a
     * grid.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem grid = menu.findItem(
                R.id.grid);
        grid.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.mysearch:
                Intent intent = new Intent(ViewMoreSeriesMoviesActivity.this, SearchActivity.class);
                // Passes the tab index on so the search screen can keep the same tab context.
                intent.putExtra("FRAGMENT_POSITION",
                        this.fragmentPosition);

                startActivity(intent);
                break;
            case R.id.grid:
                // Returning false leaves the hidden grid item unhandled.
                return false;
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it also shows the progress dialog
                // that onPause later dismisses.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Forces landscape orientation on large screens and portrait on all others.
     */
    private void applyScreenOrientation() {
        // Only SCREENLAYOUT_SIZE_LARGE returns early. The XLARGE and NORMAL branches are empty, so
        // those sizes, like any others, reach the portrait call below.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Fills the grid with the videos of recommendation row "position". Any exception, such as an
     * index past the end of the list, is caught silently and leaves the grid empty.
     */
    private void loadCategoryItems(final int position) {
        try {
            // Rows with a null or empty video list are skipped, and the grid then keeps no layout
            // manager or adapter.
            if (GlobalApplication.getInstance().getRecommendations().get(position).videos != null && !GlobalApplication.getInstance().getRecommendations().get(position).videos.isEmpty() && GlobalApplication.getInstance().getRecommendations().get(position).videos.size() > 0) {
                recyclerView.setHasFixedSize(true);
                int columnCount = AppUtils.getColumnCount(this);
                // One more column than AppUtils reports: if getColumnCount returns 3, the grid has
                // 4 columns.
                layoutManager = new GridLayoutManager(this, columnCount + 1);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);
                    // Each screen-size branch builds a 2-column manager. That manager is set at
                    // the next step and then replaced before the adapter is attached.
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    } else {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    }
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    // Gets the row's own video list plus the current tab index. The other
                    // arguments are fixed values.
                    ContentCardAdapter adapter = new ContentCardAdapter(GlobalApplication.getInstance().getRecommendations().get(position).videos, "N/A", this, false, "N/A", fragmentPosition,null);
                    // This columnCount + 1 manager is the one in effect when the adapter is
                    // attached.
                    recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount + 1));
                    recyclerView.setAdapter(adapter);
                    // Turns off nested scrolling so the grid does not pass scroll gestures to an
                    // enclosing scrolling parent.
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks the tab matching fragmentPosition: its "u" drawable and white text, with the "l"
     * drawables and tabTextcolor on the rest. Values other than "0" to "3" leave the tabs as the
     * layout defines them.
     */
    private void highlightSelectedTab() {
        // The "N/A" test compares references, but onCreate has already replaced "N/A" with "0" by
        // value.
        if (fragmentPosition != null && fragmentPosition != "N/A") {
            if (fragmentPosition.equalsIgnoreCase("0")) {
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                // The live tab always gets the unselected icon here, even though initViews has
                // hidden it.
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

                // highlight the selected tab
                homeTab.setTextColor(getResources().getColor(R.color.white));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

            } else if (fragmentPosition.equalsIgnoreCase("1")) {
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

                // highlight the selected tab
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.white));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));


            } else if (fragmentPosition.equalsIgnoreCase("2")) {
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

                // highlight the selected tab
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

            } else if (fragmentPosition.equalsIgnoreCase("3")) {
                // Index "3" highlights the More tab, which matches the index openMoreTab sends.
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);

                // highlight the selected tab
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.white));
            }

        }
    }

    /**
     * Binds the RecyclerView and the five tabs, with this activity as the click listener for each
     * tab.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.svmorerecycleView);
        recyclerView.setHasFixedSize(true);
        homeTab = findViewById(R.id.tv_home);
        homeTab.setOnClickListener(this);
        moviesTab = findViewById(R.id.tv_movies);
        moviesTab.setOnClickListener(this);
        seriesTab = findViewById(R.id.tv_series);
        seriesTab.setOnClickListener(this);
        moreTab = findViewById(R.id.tv_more);
        moreTab.setOnClickListener(this);
        allTab = findViewById(R.id.tv_all);
        allTab.setOnClickListener(this);
        // Hides the live tab, so only four tabs stay on the bar.
        allTab.setVisibility(View.GONE);

        // The four visible tabs get equal weights of 1.25, so the row's spare width is split
        // evenly between them.
        homeTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        moviesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        seriesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        moreTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
    }

    /**
     * Sends each tab click to its opener. Clicks from other ids do nothing.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tv_home:
                openHomeTab();
                break;
            case R.id.tv_movies:
                openMoviesTab();
                break;
            case R.id.tv_series:
                openSeriesTab();
                break;
            case R.id.tv_all:
                openAllTab();
                break;
            case R.id.tv_more:
                openMoreTab();
                break;

        }

    }

    /**
     * Each tab opens TabActivity with its index in "selectionFragment", which runs 0 to 3 in the
     * order home, movies, series, all; more sends 3 too (TabActivity's More tab). It then finishes
     * this activity.
     */
    private void openHomeTab() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "0");
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, this one included,
        // so TabActivity becomes the new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish only schedules the close, so the tab styling below still runs on this activity
        // while it shuts down.
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        // highlight the selected tab
        homeTab.setTextColor(getResources().getColor(R.color.white));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));


    }

    /**
     * Same as openHomeTab, but it sends index "1" and styles the movies tab.
     */
    private void openMoviesTab() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        // highlight the selected tab
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));


    }

    private void openSeriesTab() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "2");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        // highlight the selected tab
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));


    }

    private void openAllTab() {
        Intent intent = new Intent(this, TabActivity.class);
        // Sends "3", the same index as openMoreTab, but this method alone gives the live tab its
        // selected icon and white text.
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        // highlight the selected tab
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }

    private void openMoreTab() {
        Intent intent = new Intent(this, TabActivity.class);
        // The More tab's text is set to white below, but its icon stays the unselected "morel"
        // drawable.
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        // highlight the selected tab
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Dismisses the progress dialog that onBackPressed opened. Errors from the dialog helper are
     * ignored so that pausing is not interrupted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {


            ProgressDialogHelper.getInstance().dismissProgress();

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // show a progress dialog while leaving
        ProgressDialogHelper.getInstance().showProgress(this, "Please wait...");
        // super.onBackPressed already finishes this activity, and the later finish call repeats
        // that.
        super.onBackPressed();
        finish();
    }


    /**
     * Builds one Category per movie category info entry, holding the movies whose category id
     * matches it case-insensitively. Movies with no id go into a trailing "UnCategorized" row. For
     * example, with infos "5" and "7" and movies with ids "5", "5", null and "9", row 5 gets two
     * movies, 7 is dropped, the null-id movie goes to the uncategorized row, and "9" lands in no
     * row.
     */
    private void buildCategoryLists() {
        try {
            ArrayList<CategoryInfo> listInfo = GlobalApplication.getInstance().getMovieCategories();
            ArrayList<MediaItem> movieList = GlobalApplication.getInstance().getMovieList();
            // A list not loaded yet groups as empty, so the series and header steps still run.
            if (listInfo == null) {
                listInfo = new ArrayList<>();
            }
            if (movieList == null) {
                movieList = new ArrayList<>();
            }

            ArrayList<Category> main_category_list = new ArrayList<Category>();

            // The loop compares every info entry against every movie, so its cost grows with
            // categories times movies.
            for (int i = 0; i < listInfo.size(); i++) {
                ArrayList<MediaItem> videoArrayList = new ArrayList<>();
                //category
                Category catItem = new Category();
                for (int j = 0; j < movieList.size(); j++) {
                    if (movieList.get(j).getCategoryId() != null) {
                        // An info entry with a null id matches no channel and is dropped below.
                        if (movieList.get(j).getCategoryId().equalsIgnoreCase(listInfo.get(i).getCategoryId())) {
                            catItem.setCategoryId(listInfo.get(i).getCategoryId());
                            catItem.setCategoryName(listInfo.get(i).getCategoryName());
                            videoArrayList.add(movieList.get(j));
                            // Every match sets the same growing list again, so getVideos stays
                            // null unless at least one movie matched. The size test below relies
                            // on that null to drop empty categories.
                            catItem.setVideos(videoArrayList);

                        }
                    }

                }
                if (catItem.getVideos() != null && !catItem.getVideos().isEmpty() && catItem.getVideos().size() > 0) {
                    main_category_list.add(catItem);
                }

            }
            // The uncategorized movie row uses category id "1" and parent id "1". It is added only
            // when at least one movie has a null category id.
            Category catItem = new Category();
            catItem.setCategoryId("1");
            catItem.setCategoryName("UnCategorized");
            catItem.setParentId("1");
            ArrayList<MediaItem> videoArrayList = new ArrayList<>();
            for (MediaItem video : movieList) {
                if (video.getCategoryId() == null) {
                    videoArrayList.add(video);
                    catItem.setVideos(videoArrayList);

                }
            }
            if (catItem.getVideos() != null && !catItem.getVideos().isEmpty() && catItem.getVideos().size() > 0) {
                main_category_list.add(catItem);
            }
            // The loading dialog is dismissed once the movies are grouped, and again after the
            // series step.
            WaveLoadingDialog.dismissLoading();
            // Stored before buildSeriesCategories runs, because buildHeaderList, called at the end
            // of that chain, copies this list.
            GlobalApplication.getInstance().setSuggestions(main_category_list);
            // Part of the required chain: the series step runs buildHeaderList once it is done.
            buildSeriesCategories();


            Log.d("checkcategoryList", main_category_list.toString());
            Log.d("checkVideoList", movieList.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Groups series by category info just as the movie step does, with a trailing "UnCategorized"
     * row for series without an id. There is no null fallback here, so a null info or series list
     * throws. The catch then skips storing series categories and skips buildHeaderList, which
     * leaves recommendations as they were.
     */
    private void buildSeriesCategories() {
        try {
            ArrayList<CategoryInfo> listSeriesInfo = GlobalApplication.getInstance().getOfflineItems();
            ArrayList<SeriesItem> videos = GlobalApplication.getInstance().getSeriesList();
            ArrayList<SeriesCategory> series_main_category_list = new ArrayList<SeriesCategory>();


            for (int i = 0; i < listSeriesInfo.size(); i++) {

                ArrayList<SeriesItem> videoArrayList = new ArrayList<SeriesItem>();
                SeriesCategory catItem = new SeriesCategory();
                for (SeriesItem video : videos) {
                    if (video.getCategoryId() != null) {
                        // Ids match case-insensitively. A series whose id matches no info entry
                        // joins no row, since the uncategorized row takes only null ids.
                        if (video.getCategoryId().equalsIgnoreCase(listSeriesInfo.get(i).getCategoryId())) {
                            catItem.setCategoryId(listSeriesInfo.get(i).getCategoryId());
                            catItem.setCategoryName(listSeriesInfo.get(i).getCategoryName());
                            videoArrayList.add(video);
                            catItem.setSeriesList(videoArrayList);
                        }
                    }
                }
                // getSeriesList stays null when nothing matched, so the null test drops that
                // category.
                if (catItem.getSeriesList() != null) {
                    if (catItem.getSeriesList().size() > 0 && !catItem.getSeriesList().isEmpty()) {
                        series_main_category_list.add(catItem);
                    }
                }
            }
            // The uncategorized series row uses id "0" and parent id "0", which differ from the
            // movie row's "1".
            SeriesCategory catItem = new SeriesCategory();
            catItem.setParentId("0");
            catItem.setCategoryName("UnCategorized");
            catItem.setCategoryId("0");
            ArrayList<SeriesItem> videoArrayList = new ArrayList<SeriesItem>();
            for (SeriesItem video : videos) {
                if (video.getCategoryId() == null) {
                    videoArrayList.add(video);
                    catItem.setSeriesList(videoArrayList);
                }
            }
            Log.d("uncategory list", catItem.toString());
            if (catItem.getSeriesList() != null) {
                if (catItem.getSeriesList().size() > 0 && !catItem.getSeriesList().isEmpty()) {
                    series_main_category_list.add(catItem);
                }
            }
            // Second dismissal of the loading dialog, once the series are grouped.
            WaveLoadingDialog.dismissLoading();
            Log.d("checkcategoryList", series_main_category_list.toString());
            // buildHeaderList reads this list straight back through getSeriesCategories, so it
            // must be stored first.
            GlobalApplication.getInstance().setSeriesCategories(series_main_category_list);
            Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());
            // Runs only when every step above succeeded, because an exception jumps straight to
            // the catch.
            buildHeaderList();
        } catch (Exception e) {

        }
    }

    /**
     * Merges the rows into recommendations. Each series category becomes a Category whose
     * MediaItems are built from its series, and these rows go ahead of the copied movie rows in
     * their original order. For example, movie rows [M1, M2] and series rows [S1, S2] give [S1,
     * M1, M2] after the first insert and [S1, S2, M1, M2] after the second.
     */
    private void buildHeaderList() {
        try {
            ArrayList<Category> categoryList = new ArrayList<>();
            categoryList.clear();
            // The new list made just above is replaced by a copy of the list returned from
            // getSuggestions, so the inserts below leave the movie rows as they are.
            categoryList = new ArrayList<>(GlobalApplication.getInstance().getSuggestions());
            ArrayList<SeriesCategory> series_category = new ArrayList<SeriesCategory>();
            series_category.clear();
            // Uses the stored list directly. A null result makes the size call below throw, and
            // the outer catch then leaves recommendations unchanged.
            series_category = GlobalApplication.getInstance().getSeriesCategories();
            // Each series category produces a row, even one with a null series list, which ends up
            // with an empty video list.
            for (int i = 0; i < series_category.size(); i++) {
                Category c = new Category();
                c.setCategoryId(series_category.get(i).getCategoryId());
                c.setParentId(series_category.get(i).getParentId());
                c.setCategoryName(series_category.get(i).getCategoryName());
                ArrayList<MediaItem> videoList = new ArrayList<>();
                if (series_category != null && series_category.size() > 0 && series_category.get(i).getSeriesList() != null) {
                    for (int r = 0; r < series_category.get(i).getSeriesList().size(); r++) {

                        try {
                            // These checks repeat the ones above. A NullPointerException from any
                            // one series only drops that entry, logs it, and lets the loop go on.
                            if (series_category.get(i) != null && series_category != null && series_category.size() > 0 && series_category.get(i).seriesList != null && series_category.get(i).seriesList.size() > 0 && !series_category.get(i).seriesList.isEmpty()) {
                                SeriesItem series = series_category.get(i).seriesList.get(r);
                                MediaItem seriesVideo = new MediaItem();
                                seriesVideo.setCategoryId(series.categoryId);
                                seriesVideo.setName(series.getName());
                                seriesVideo.setNum(series.getNum());
                                // The prefix keeps series ids apart from movie stream ids: series
                                // id 42 becomes stream id "series42". The cover image serves as
                                // the card icon.
                                seriesVideo.setStreamId("series" + series.getSeriesId());
                                seriesVideo.setStreamIcon(series.getCover());
                                videoList.add(seriesVideo);
                            }
                        } catch (NullPointerException e) {
                            Log.e("error", e.toString());
                        }
                    }
                }
                c.setVideos(videoList);
                // Inserting at index i instead of appending puts the series rows first and keeps
                // their order.
                categoryList.add(i, c);

            }
            Log.d("header list", categoryList.toString());
            // loadCategoryItems indexes this combined list with the "position" extra.
            GlobalApplication.getInstance().setRecommendations(categoryList);
        } catch (Exception e) {

        }


    }
}
