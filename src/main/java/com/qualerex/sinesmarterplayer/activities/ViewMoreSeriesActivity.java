/*
 * Shows the items of one series category as a grid, with a bottom tab bar that leads back to the
 * main tabbed screen. On create it reads a category index and a tab index from the intent, binds
 * and sizes the tabs, locks orientation by screen size, highlights the tab, then regroups the
 * app-wide series list by category and shows the chosen group. The regrouped list is stored back
 * on the GlobalApplication singleton before it is indexed, so the incoming index refers to that
 * fresh list. Tapping a tab starts TabActivity in a cleared task and closes this screen.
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
import com.qualerex.sinesmarterplayer.adapters.ItemGridAdapter;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import java.util.ArrayList;

/**
 * Acts as the click listener for every tab; bindViews registers it on each one.
 */
public class ViewMoreSeriesActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * loadSeries overwrites both layout manager fields, but a third GridLayoutManager, built with
     * the computed column count, is the one left on the list.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Tab index kept as a string. onCreate stores "0" when the extra is missing or "N/A", so it is
     * non-null afterwards. It picks the highlighted tab in updateTabs and is passed on to the grid
     * adapter and to SearchActivity.
     */
    private String fragmentPosition;

    private TextView homeTab, moviesTab, seriesTab, moreTab, allTab;
    /**
     * Both toolbar views are null-checked before each use.
     */
    TextView timeText;
    TextView tabTitle;


    /**
     * Only the exact SCREENLAYOUT_SIZE_LARGE bucket gets landscape. Small, normal and xlarge
     * screens all end up in portrait, because the masked size is compared only with LARGE and
     * SMALL. If the requested orientation differs from the current one, Android may recreate the
     * activity and run onCreate again.
     */
    private void adjustOrientation() {

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // on a large screen device ...
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            //small device
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_series);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        String position = intent.getStringExtra("position");
        // Example: a null or "N/A" extra gives "0", so Home is highlighted; an extra of "2" gives
        // "2", so TV is highlighted.
        fragmentPosition = (intent.getStringExtra("FRAGMENT_POSITION") != null && !"N/A".equals(intent.getStringExtra("FRAGMENT_POSITION"))) ? intent.getStringExtra("FRAGMENT_POSITION") : "0";
        // Clears the app-wide premium flag every time this screen is created.
        GlobalApplication.getInstance().setPremium(false);
        Log.d("stream id=", position);

        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // bindViews must run first, because updateTabs dereferences the tab fields it sets without
        // null checks.
        bindViews();
        adjustOrientation();
        updateTabs();
        // position is the category index as text. loadSeries parses it, and a null or non-numeric
        // value ends in a caught exception and an empty grid.
        loadSeries(position);

    }


    /**
     * Gives the tab for fragmentPosition its selected icon and the others their unselected icons,
     * and sets the toolbar title and time. A value outside "0" to "3" changes nothing here, so the
     * title stays "Movies" from setToolbarDefaults.
     */
    private void updateTabs() {
        if (fragmentPosition != null && !"N/A".equals(fragmentPosition)) {
            if (fragmentPosition.equalsIgnoreCase("0")) {
                //Home

                if (tabTitle != null) tabTitle.setText("Home");
                if (timeText != null) timeText.setText(AppUtils.getCurrentDayTime());

                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

            } else if (fragmentPosition.equalsIgnoreCase("1")) {
                //Movies

                if (tabTitle != null) tabTitle.setText("Movies");
                if (timeText != null) timeText.setText(AppUtils.getCurrentDayTime());

                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.white));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

            } else if (fragmentPosition.equalsIgnoreCase("2")) {
                //Series

                if (tabTitle != null) tabTitle.setText("TV");
                if (timeText != null) timeText.setText(AppUtils.getCurrentDayTime());

                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

            }
            else if (fragmentPosition.equalsIgnoreCase("3")) {
                //More

                if (tabTitle != null) tabTitle.setText("More");
                if (timeText != null) timeText.setText(AppUtils.getCurrentDayTime());

                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.white));

            }
        }
    }


    /**
     * Rebuilds the category list, then shows the items of the category at index seriesPosition.
     * Any exception, such as a non-numeric index or one past the end of the list, is swallowed and
     * leaves the grid with no adapter.
     */
    private void loadSeries(String seriesPosition) {
        int columns;
        try {

            buildCategories();

            // The index points into the list that buildCategories has just built, where empty
            // categories are dropped and uncategorized items come last. Example: sources A, B and
            // C, with items only in A and C, plus two items without an id, give [A, C,
            // UnCategorized], so "1" shows C and "2" shows the two uncategorized items. An empty
            // category returns before any layout is set.
            if (GlobalApplication.getInstance().getSeriesCategories().get(Integer.parseInt(seriesPosition)).getItems() == null || GlobalApplication.getInstance().getSeriesCategories().get(Integer.parseInt(seriesPosition)).getItems().isEmpty() || GlobalApplication.getInstance().getSeriesCategories().get(Integer.parseInt(seriesPosition)).getItems().size() <= 0)
                return;

            recyclerView.setHasFixedSize(true);
            // One more column than AppUtils.getColumnCount reports; for example, a count of 3
            // gives a 4-column grid.
            columns = AppUtils.getColumnCount(this) + 1;
            layoutManager = new GridLayoutManager(this, columns);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
                // Set Grid size
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // on a large screen device ...
                    gridLayoutManager = new GridLayoutManager(this, 2);

                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    //small device
                    gridLayoutManager = new GridLayoutManager(this, 2);

                } else {
                    gridLayoutManager = new GridLayoutManager(this, 2);

                }
                recyclerView.setLayoutManager(gridLayoutManager);

                recyclerView.setHasFixedSize(true);

                // The adapter receives the item list held by the category object on the singleton.
                // The only per-screen argument is fragmentPosition.
                ItemGridAdapter recycleViewAdapter = new ItemGridAdapter(this, GlobalApplication.getInstance().getSeriesCategories().get(Integer.parseInt(seriesPosition)).getItems(), false, "N/A", null, fragmentPosition, null, null);
                // This last call decides the layout, so the grid shows the computed column count
                // rather than the two columns set just above.
                recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
                recyclerView.setAdapter(recycleViewAdapter);
                // Stops the list from passing its scroll events to an enclosing nested-scrolling
                // parent.
                recyclerView.setNestedScrollingEnabled(false);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Groups the items from getPendingTasks under the entries from getOfflineItems by matching
     * category id, ignoring case. Categories with no items are dropped, items with a null id go
     * into a final "UnCategorized" entry with id "0", and the result replaces the series categories
     * list.
     */
    private void buildCategories() {

        try {
            // getOfflineItems supplies the category definitions and getSeriesList supplies the
            // series. A null from either throws, and the catch swallows it, leaving the previous
            // series categories in place for loadSeries to index.
            ArrayList<CategoryInfo> CategoryList = GlobalApplication.getInstance().getOfflineItems();
            ArrayList<SeriesItem> videos = GlobalApplication.getInstance().getSeriesList();
            SeriesCategory cat;
            ArrayList<SeriesCategory> categories = new ArrayList<SeriesCategory>();
            // Each category scans the whole series list, so the work grows as categories times
            // items. Categories keep their source order, and items keep their series-list order.
            for (int i = 0; i < CategoryList.size(); i++) {
                ArrayList<SeriesItem> videoByCategory = new ArrayList();
                cat = new SeriesCategory();
                for (int x = 0; x < videos.size(); x++) {
                    if (videos.get(x).getCategoryId() != null) {
                        // An item whose id matches no category appears nowhere in the result,
                        // since only null ids reach the uncategorized bucket. A category with a
                        // null id matches no item and is dropped below.
                        if (videos.get(x).getCategoryId().equalsIgnoreCase(CategoryList.get(i).getCategoryId())) {
                            // Id and name are copied only when a match is found, so a category
                            // without items never gets them, and it is dropped below.
                            cat.setCategoryId(CategoryList.get(i).getCategoryId());
                            cat.setCategoryName(CategoryList.get(i).getCategoryName());
                            videoByCategory.add(videos.get(x));
                            // setItems is called on every match with the same growing list. Two
                            // source categories whose ids differ only in case would each collect
                            // the same items.
                            cat.setItems(videoByCategory);


                        }

                    }

                }
                // setItems never runs for a category with no match, so this check keeps only
                // categories that received at least one item.
                if (cat.getItems() != null && cat.getItems().size() > 0 && !cat.getItems().isEmpty())
                    categories.add(cat);

            }
            // checking video without category
            cat = new SeriesCategory();
            // The catch-all bucket uses "0" as both id and parent id. It is appended after all
            // matched categories, so when present it is always last.
            cat.setParentId("0");
            cat.setCategoryName("UnCategorized");
            cat.setCategoryId("0");
            ArrayList<SeriesItem> videosWithoutCategory = new ArrayList<>();
            for (SeriesItem video : videos) {
                if (video.getCategoryId() == null) {
                    videosWithoutCategory.add(video);
                    cat.setItems(videosWithoutCategory);

                }
            }
            Log.d("uncategory list", cat.toString());
            if (cat.getItems() != null && !cat.getItems().isEmpty() && cat.getItems().size() > 0) {
                categories.add(cat);
            }

            Log.d("checkcategoryList", categories.toString());

            // Replaces the shared list on the singleton; loadSeries indexes into it as soon as
            // this returns.
            GlobalApplication.getInstance().setSeriesCategories(categories);
            Log.d("checkVideoList", GlobalApplication.getInstance().getSeriesCategories().toString());

        } catch (Exception e) {

        }

    }


    /**
     * Writes a "Movies" title and the current day and time. updateTabs later overwrites the title
     * for "0" to "3", so "Movies" remains only for other values.
     */
    private void setToolbarDefaults() {
        if (tabTitle != null) tabTitle.setText("Movies");
        if (timeText != null) timeText.setText(AppUtils.getCurrentDayTime());
    }


    /**
     * Looks up the list, tab and toolbar views and makes this activity each tab's click listener.
     * Every method that touches these fields depends on it having run.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.series_recycleView);
        recyclerView.setHasFixedSize(true);
        // for tab indicators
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
        //  for title bar indicators
        tabTitle = findViewById(R.id.toolbar_tab);
        timeText = findViewById(R.id.toolbar_time);

        setToolbarDefaults();

        //  hide the live tv tab
        allTab.setVisibility(View.GONE);

        homeTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        moviesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        seriesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        moreTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));

    }

    /**
     * Starts TabActivity with selectionFragment "0" and finishes this screen. The icon and colour
     * changes after finish() affect only this screen while it closes.
     */
    private void openHomeTab() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "0");
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only with FLAG_ACTIVITY_NEW_TASK; together they
        // clear the task, so TabActivity becomes its only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.white));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }

    /**
     * Same sequence as openHomeTab, with selectionFragment "1" and the Movies tab styled as
     * selected.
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
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Same sequence, with selectionFragment "2" and the series tab styled as selected.
     */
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
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Bound to the live tab, which bindViews hides, so a tap cannot reach it while that tab is
     * gone. It sends selectionFragment "3" and styles the live tab as selected.
     */
    private void openAllTab() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Sends selectionFragment "3" and styles the More tab as selected.
     */
    private void openMoreTab() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Shows a progress dialog while leaving; onPause dismisses it through the same
     * ProgressDialogHelper singleton.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProgressDialogHelper.getInstance().showProgress(this, "Please wait...");
        finish();

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The five cases are the tab ids registered in
        // bindViews, and any other id is ignored.
        switch (view.getId()) {
            case R.id.tv_home:
                openHomeTab();
                break;
            case R.id.tv_more:
                openMoreTab();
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
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Reuses the shared main menu but hides its grid item on this screen.
        menu.findItem(R.id.grid).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.mysearch: {
                Intent intent = new Intent(ViewMoreSeriesActivity.this, SearchActivity.class);
                // Passes the current tab index under the same FRAGMENT_POSITION key that this
                // screen reads from its own intent.
                intent.putExtra("FRAGMENT_POSITION",fragmentPosition);
                startActivity(intent);
                return true;
            }
            // The toolbar up arrow goes through onBackPressed, so it shows the same progress
            // dialog and closes the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Swallows any exception from dismissing, so a failed dismissal does not interrupt the
        // pause.
        try {
            ProgressDialogHelper.getInstance().dismissProgress();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume; the grid keeps what loadSeries built in onCreate.
        super.onResume();
    }

}
