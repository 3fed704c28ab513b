/*
 * Builds a search screen that filters media items held in the GlobalApplication singleton by name
 * and shows them in one RecyclerView. That view switches between a three-column grid of matching
 * items and a vertical list of categories. onCreate binds the views, picks an orientation and
 * styles the bottom tabs from the FRAGMENT_POSITION extra. onResume then rebuilds the
 * recommendations list from the singleton's suggestions plus converted series categories, and
 * attaches a text watcher that filters on three or more characters and otherwise shows category
 * headers. The tab views start TabActivity with a selectionFragment extra and finish this screen,
 * and back navigation shows a progress dialog that onPause dismisses.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.ContentCardAdapter;
import com.qualerex.sinesmarterplayer.adapters.SeriesCategoryAdapter;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Activity that also serves as the click listener for the bottom tab views registered in
 * bindViews, dispatching their clicks through onClick.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One list view shared by filterResults and showHeaders; each call replaces its layout manager
     * and adapter, so whichever ran last decides what is on screen.
     */
    private RecyclerView recyclerView;
    private EditText searchEditText;
    /**
     * Message made visible only when a query of three or more characters matches no item, and
     * hidden again for shorter input.
     */
    private TextView resultText;
    TextView toolbarTab;
    TextView toolbarTime;
    private TextView homeTab;
    private TextView moviesTab;
    private TextView seriesTab;
    private TextView moreTab;
    private TextView liveTab;
    /**
     * Tab index as a string, "0" to "3", read from the launching intent with "0" as the default;
     * it is forwarded to both adapters and read by updateTabStyles to pick the highlighted tab.
     */
    String fragmentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow drawable is tinted white with SRC_ATOP so it keeps its shape but takes the
        // white colour, and is then installed as the home-as-up indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        Intent intent=getIntent();
        // A missing FRAGMENT_POSITION extra falls back to "0", so updateTabStyles highlights the
        // Home tab.
        if(intent.getStringExtra("FRAGMENT_POSITION")==null||intent.getStringExtra("FRAGMENT_POSITION")=="N/A"){
            fragmentPosition="0";
        }else {
            fragmentPosition=intent.getStringExtra("FRAGMENT_POSITION");
        }
        // bindViews must run before updateTabStyles, which uses the four tab fields without null
        // checks.
        bindViews();
        applyScreenOrientation();
        updateTabStyles();

        // Sets the premium flag on the shared application object to false every time this screen
        // is created.
        GlobalApplication.getInstance().setPremium(false);

    }


    /*********************************Landscape on large screens, portrait otherwise**********************/
    private void applyScreenOrientation() {
        // Masks out the size bits of screenLayout; only a large screen gets landscape, and every
        // other size, an extra-large screen included, ends in portrait.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /*********************Search method********************/
    private void filterResults(String text) {
        try {
            ArrayList<MediaItem> itemList = new ArrayList<>();
            // Walks every category of the recommendations and every media item in it, keeping
            // items whose lowercased name contains the lowercased query; for example the query
            // "bat" keeps "The Batman" but not "Robin". An item listed in two categories is added
            // twice.
            for (int i =0; i < GlobalApplication.getInstance().getRecommendations().size(); i++) {
                for (int k = 0; k < GlobalApplication.getInstance().getRecommendations().get(i).getMediaItems().size(); k++) {
                    if (GlobalApplication.getInstance().getRecommendations().get(i).getMediaItems().get(k).getName().toLowerCase().contains(text.toLowerCase())) {
                        itemList.add(GlobalApplication.getInstance().getRecommendations().get(i).getMediaItems().get(k));
                    }
                }
            }
            // An empty result shows the no-results text but still installs an empty adapter below,
            // so earlier results are cleared from the list.
            if (itemList.size() < 1) {
                resultText.setVisibility(View.VISIBLE);
            } else {
                resultText.setVisibility(View.GONE);
            }
            Log.d("check", itemList.toString());
            // fragmentPosition is forwarded to the adapter together with the fixed "N/A" arguments
            // and the trailing null.
            ContentCardAdapter adapter = new ContentCardAdapter(itemList, "N/A", this, false, "N/A", fragmentPosition,null);
            // A new three-column grid manager is set on every call, replacing the vertical layout
            // that showHeaders may have installed.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /*****************************************Header List *****************************/
    private void showHeaders(ArrayList<Category> categories) {
        // Removes duplicate categories through a LinkedHashSet, so what counts as a duplicate rests
        // on Category's equals and hashCode; the order is kept, as the row "more" passes its index.
        Set<Category> hs = new LinkedHashSet<>();
        hs.addAll(categories);
        // The list passed in is itself cleared and refilled with the distinct categories, so the
        // caller's list changes as well.
        categories.clear();
        categories.addAll(hs);
        SeriesCategoryAdapter adapter = new SeriesCategoryAdapter(categories, this, fragmentPosition);
        // Vertical linear layout for the header list, replacing the three-column grid used for
        // search results.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);

    }

    private void bindViews() {
        recyclerView = findViewById(R.id.search_recycleView);
        searchEditText = findViewById(R.id.editSearch);
        resultText = findViewById(R.id.text_result);
        // Starts hidden; onTextChanged and filterResults are the only places that toggle it
        // afterwards.
        resultText.setVisibility(View.GONE);
        homeTab = findViewById(R.id.tv_home);
        homeTab.setOnClickListener(this);
        moviesTab = findViewById(R.id.tv_movies);
        moviesTab.setOnClickListener(this);
        seriesTab = findViewById(R.id.tv_series);
        seriesTab.setOnClickListener(this);
        moreTab = findViewById(R.id.tv_more);
        moreTab.setOnClickListener(this);
        // The live tab is looked up and hidden below, leaving four visible tabs in the row.
        liveTab = findViewById(R.id.tv_all);
        toolbarTab = findViewById(R.id.toolbar_tab);
        toolbarTime = findViewById(R.id.toolbar_time);
        liveTab.setVisibility(View.GONE);
        // Each visible tab gets the same weight of 1.25, so the four share the row width equally.
        homeTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.25f));
        moviesTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.25f));
        seriesTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.25f));
        moreTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.25f));
        // Requests the soft keyboard for the search field as soon as the views are bound.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            // Returning true for a down press of Enter consumes it before the field sees it; the
            // matching up event and every other key return false and reach the field normally.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consume the enter key press
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Registers the watcher that drives searching; onResume calls this after loadData so the
     * recommendations exist before the first keystroke is handled.
     */
    private void addSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters run the filter; for example "ab" shows category headers
                // and "abc" shows matching items, and deleting back to two characters returns to
                // the header list.
                if (s.length() > 2) {
                    filterResults(s.toString().toLowerCase());
                } else {
                    // Hiding the no-results text first keeps it from staying on screen over the
                    // header list.
                    resultText.setVisibility(View.GONE);
                    showHeaders(GlobalApplication.getInstance().getRecommendations());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**********************************Selection of Tabs according fragment***************/
    private void updateTabStyles() {
        // Maps "0" to Home, "1" to Movies, "2" to TV on the series tab and "3" to More; any other
        // value leaves the tabs and toolbar text as the layout defines them.
        if (fragmentPosition != null && fragmentPosition != "N/A") {
            if (fragmentPosition.equalsIgnoreCase("0")) {
                if (toolbarTab != null) {
                    toolbarTab.setText("Home");
                }
                if (toolbarTime != null) {
                    // The time text is filled once from AppUtils.getCurrentDayTime when the screen
                    // is created and is not refreshed elsewhere in this class.
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                }
                // In each branch the highlighted tab gets its drawable ending in u and white text,
                // while the others get the drawables ending in l and tabTextcolor.
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                // The live tab always receives its unselected icon here, since no position value
                // maps to it.
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.white));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            } else if (fragmentPosition.equalsIgnoreCase("1")) {
                if (toolbarTab != null) {
                    toolbarTab.setText("Movies");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.white));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            } else if (fragmentPosition.equalsIgnoreCase("2")) {
                if (toolbarTab != null) {
                    toolbarTab.setText("TV");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.white));
                liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            } else if (fragmentPosition.equalsIgnoreCase("3")) {
                if (toolbarTab != null) {
                    toolbarTab.setText("More");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
    /**************************************Intent To Home Screen****************************/
    private void openHome() {
        // Sends TabActivity the selectionFragment value "0" and finishes this activity; the
        // restyling lines after finish still run, since finish does not return early.
        Intent homeIntent= new Intent(this, TabActivity.class);
        homeIntent.putExtra("selectionFragment","0");
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.white));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }
    /**************************************Intent To Movies Screen*************************/
    private void openMovies() {
        // Same steps as openHome, passing selectionFragment "1" and highlighting the movies tab.
        Intent intent= new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment","1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }
    /**************************************Intent To Series Screen**************************/
    private void openSeries() {
        // Same steps as openHome, passing selectionFragment "2" and highlighting the series tab.
        Intent intent= new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment","2");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }
    /**************************************Intent To Live Screen******************************/
    private void openLive() {
        // Passes selectionFragment "3" and highlights the live tab with its selected icon.
        Intent intent= new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment","3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }

    /**************************************Intent To More Screen*******************************/
    private void openMore() {
        // Passes the same selectionFragment value "3" as openLive but highlights the More tab
        // instead.
        Intent intent= new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment","3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));
    }
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id to the matching open method; an id without a case is
        // ignored.
        int viewID = view.getId();
        switch (viewID) {
            case R.id.tv_home:
                openHome();
                break;
            case R.id.tv_movies:
                openMovies();
                break;
            case R.id.tv_series:
                openSeries();
                break;
            case R.id.tv_all:
                openLive();
                break;
            case R.id.tv_more:
                openMore();
                break;
        }
    }
/***************************************Prepare Data************************************/
    private void loadData() {

        // Rebuilds the shared recommendations list on every resume, starting from the singleton's
        // suggestions and adding one Category per series category with the same id, parent id and
        // name.
        try {
            ArrayList<Category> categories = new ArrayList<>();
            categories.clear();
            // The empty list made above is replaced by a copy of the singleton's suggestions list,
            // which then receives the converted series categories.
            categories = new ArrayList<>(GlobalApplication.getInstance().getSuggestions());
            ArrayList<SeriesCategory> seriesCategories = new ArrayList<>();
            seriesCategories.clear();
            seriesCategories = GlobalApplication.getInstance().getSeriesCategories();
            // With series categories A and B and suggestions [X], the result is [A, B, X], because
            // each conversion is inserted at its index u.
            for (int u = 0; u < seriesCategories.size(); u++) {
                Category category = new Category();
                category.setCategoryId(seriesCategories.get(u).getCategoryId());
                category.setParentId(seriesCategories.get(u).getParentId());
                category.setCategoryName(seriesCategories.get(u).getCategoryName());
                ArrayList<MediaItem> tempMediaList = new ArrayList<>();
                if (seriesCategories != null && seriesCategories.size() > 0 && seriesCategories.get(u).getSeriesList() != null) {
                    for (int p = 0; p < seriesCategories.get(u).getSeriesList().size(); p++) {
                        // A NullPointerException while converting one series item is logged and
                        // only that item is skipped; the remaining items of the category are still
                        // converted.
                        try {
                            if (seriesCategories.get(u) != null && seriesCategories.size() > 0) {
                                if (seriesCategories.get(u).seriesList != null && seriesCategories.get(u).seriesList.size() > 0 && !seriesCategories.get(u).seriesList.isEmpty()) {
                                    SeriesItem seriesItem = seriesCategories.get(u).seriesList.get(p);
                                    MediaItem mediaItem = new MediaItem();
                                    mediaItem.setNum(seriesItem.num);
                                    mediaItem.setCover(seriesItem.getCover());
                                    mediaItem.setName(seriesItem.getName());
                                    // Stream ids of converted series get a "series" prefix, so
                                    // series id 42 becomes "series42".
                                    mediaItem.setStreamId("series" + seriesItem.getSeriesId());
                                    mediaItem.setPlot(seriesItem.getPlot());
                                    tempMediaList.add(mediaItem);

                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e("error", e.toString());
                        }
                    }
                }
                category.setMediaItems(tempMediaList);
                categories.add(u, category);
            }
            Log.d("header list", categories.toString());
            // Stores the merged list as the recommendations that filterResults searches and
            // showHeaders lists.
            GlobalApplication.getInstance().setRecommendations(categories);
        } catch (Exception e) {

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back button, including the progress
        // dialog.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the progress dialog shown next is dismissed
        // by onPause once this screen is paused.
        super.onBackPressed();
        ProgressDialogHelper.getInstance().showProgress(this, "Please wait...");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recommendations are rebuilt before the watcher is attached, so searches run on the
        // data loaded for this resume.
        loadData();
        addSearchWatcher();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from dismissing the dialog is caught so the pause carries on.
        try {
            ProgressDialogHelper.getInstance().dismissProgress();
        } catch (Exception e) {

        }

    }
}
