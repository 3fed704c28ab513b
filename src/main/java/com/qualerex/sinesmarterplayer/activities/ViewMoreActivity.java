/*
 * Shows one category's media items in a grid, with a bottom tab bar that restarts TabActivity on a
 * chosen tab. onCreate reads FRAGMENT_POSITION and CATID from the launching intent and defaults
 * each to "0". It then wires the tab views, styles the tab matching fragmentPosition, sets
 * orientation by screen size, and fills the list from the shared suggestions held by
 * GlobalApplication. initViews must assign the tab fields before highlightTab or any open method
 * runs. A progress dialog shown on back is dismissed in onPause.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.VideoListAdapter;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import java.util.ArrayList;

public class ViewMoreActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Media items of the matched category; stays null when no category in the shared suggestions
     * matches categoryId.
     */
    ArrayList<MediaItem> items;
    /**
     * Both come from intent extras in onCreate and are "0" when the extra is absent or "N/A".
     * fragmentPosition selects the highlighted tab and is forwarded to the adapter and to the
     * search screen.
     */
    String fragmentPosition,categoryId;
    /**
     * Optional toolbar labels; every write to them checks for null, so a layout without these ids
     * still works.
     */
    TextView toolbarTabView,toolbarTimeView;
    private RecyclerView.LayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private TextView homeTab,moviesTab,seriesTab, moreTab,allTab;

    /**
     * Locks large screens to landscape and every other size class, including normal and small, to
     * portrait. The size class is the screenLayout bits selected by SCREENLAYOUT_SIZE_MASK, so
     * other bits in screenLayout do not affect the match.
     */
    private void applyScreenOrientation() {
        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Returning here keeps the portrait request below from replacing the landscape one.
            return;

        } else if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

        } else if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {

        }
        // Reached by every size that is not large, since the normal and small branches are empty.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Finds the media items for categoryId in the shared suggestions and shows them in a grid.
     * Nothing is shown when the suggestions are null or empty. Any exception inside is caught and
     * dropped, which leaves the list without an adapter.
     */
    private void loadItems(String position){
        try {
            int columnSpan;


            // The null check has to come first, since the isEmpty and size calls would fail on a
            // null list; both of those reject an empty one.
            if ( GlobalApplication.getInstance().getSuggestions()!= null && !GlobalApplication.getInstance().getSuggestions().isEmpty() && GlobalApplication.getInstance().getSuggestions().size()>0) {

                // pick the items of the requested category
                for (int i = 0; i < GlobalApplication.getInstance().getSuggestions().size(); i++) {

                    // The match ignores case and the loop does not break, so when several
                    // categories share the id the last one wins. With no match, items is still
                    // null when it is handed to the adapter.
                    if (categoryId.equalsIgnoreCase(GlobalApplication.getInstance().getSuggestions().get(i).getCategoryId())) {
                        items = GlobalApplication.getInstance().getSuggestions().get(i).getMediaItems();
                    }
                }

                recycleView.setHasFixedSize(true);
                // One more column than AppUtils reports; for example, a count of 3 gives a
                // 4-column grid.
                columnSpan = AppUtils.getColumnCount(ViewMoreActivity.this) + 1;
                layoutManager = new GridLayoutManager(this, columnSpan);
                recycleView.setLayoutManager(layoutManager);
                recycleView.setItemAnimator(new DefaultItemAnimator());

                Context mContext = ViewMoreActivity.this;

                if (recycleView != null) {
                    recycleView.setHasFixedSize(true);

                    if ((getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        gridLayoutManager = new GridLayoutManager(this, 2);


                    } else if (((getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
                        gridLayoutManager = new GridLayoutManager(this, 2);

                    } else {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    }
                    recycleView.setLayoutManager(gridLayoutManager);
                    recycleView.setHasFixedSize(true);
                    // fragmentPosition reaches the adapter here; the other arguments are fixed
                    // values for this screen.
                    VideoListAdapter listAdapter = new VideoListAdapter(items, ViewMoreActivity.this, false, "N/A", null, fragmentPosition, null, null, null);
                    // This manager, with columnSpan columns, is the last one set before the
                    // adapter, so it decides how many columns are shown.
                    recycleView.setLayoutManager(new GridLayoutManager(mContext, columnSpan));
                    recycleView.setAdapter(listAdapter);
                    // Nested scrolling is turned off, so the list does not pass scroll gestures on
                    // to a scrolling parent.
                    recycleView.setNestedScrollingEnabled(false);
                }
            }

        }catch (Exception e){
        }
        }

/**
 * Sets the default toolbar label and the current day-time text; highlightTab overwrites the label
 * for positions "0" to "3".
 */
private void setToolbarTitle(){
    if(toolbarTabView != null){
        toolbarTabView.setText("Movies");
    }
    if(toolbarTimeView != null){
        toolbarTimeView.setText(AppUtils.getCurrentDayTime());
    }
}
/**
 * Looks up the tab bar views, sends their clicks to onClick, and gives the four visible tabs equal
 * 1.25 weights so they share the bar width evenly. The all tab is set GONE, so while hidden it
 * takes no space and gets no touches. Must run before highlightTab, which uses these fields
 * without null checks.
 */
private void initViews(){
    homeTab = (TextView) findViewById(R.id.tv_home);
    homeTab.setOnClickListener(this);
    moviesTab = (TextView) findViewById(R.id.tv_movies);
    moviesTab.setOnClickListener(this);
    seriesTab = (TextView) findViewById(R.id.tv_series);
    seriesTab.setOnClickListener(this);
    moreTab = (TextView) findViewById(R.id.tv_more);
    moreTab.setOnClickListener(this);
    allTab =(TextView) findViewById(R.id.tv_all);
    allTab.setOnClickListener(this);
    homeTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
    moviesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
    seriesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));  moreTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
    allTab.setVisibility(View.GONE);
    toolbarTabView = (TextView) findViewById(R.id.toolbar_tab);
    toolbarTimeView = (TextView) findViewById(R.id.toolbar_time);
    setToolbarTitle();


}

/**
 * Styles the tab named by fragmentPosition. The selected tab gets its "u" icon and white text, the
 * rest get their "l" icons and tabTextcolor, and the toolbar label is set to match. Any position
 * other than "0" to "3" leaves the tabs as laid out and the label as "Movies".
 */
private void highlightTab(){
    // A null position returns before any tab is touched.
    if(fragmentPosition == null ||  fragmentPosition== "N/A" ){
        return;
    }
    if(fragmentPosition.equalsIgnoreCase("0")){
        if(toolbarTabView != null){
            toolbarTabView.setText("Home");
        }
        if(toolbarTimeView != null){
            toolbarTimeView.setText(AppUtils.getCurrentDayTime());
        }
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
    }else if(fragmentPosition.equalsIgnoreCase("1")){
        if(toolbarTabView != null){
            toolbarTabView.setText("Movies");
        }
        if(toolbarTimeView != null){
            toolbarTimeView.setText(AppUtils.getCurrentDayTime());
        }
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }else if(fragmentPosition.equalsIgnoreCase("2")){
        if(toolbarTabView != null){
            toolbarTabView.setText("TV");
        }
        if(toolbarTimeView != null){
            toolbarTimeView.setText(AppUtils.getCurrentDayTime());
        }
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }else if(fragmentPosition.equalsIgnoreCase("3")){
        if(toolbarTabView != null){
            toolbarTabView.setText("More");
        }
        if(toolbarTimeView != null){
            toolbarTimeView.setText(AppUtils.getCurrentDayTime());
        }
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
    /**
     * Each open method restarts TabActivity with a selectionFragment value and finishes this
     * screen. The restyling after finish() applies only to this screen's views, which go away with
     * it.
     */
    private void openHome() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "0");// 0,1,2,3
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

    private void openMovies() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "1");// 0,1,2,3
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
    private void openSeries() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "2");// 0,1,2,3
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
     * Sends the same selectionFragment value "3" as openMore; the two differ only in which tab
     * they style as selected.
     */
    private void openLive() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");// 0,1,2,3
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
    private void openMore() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");// 0,1,2,3
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Goes back as usual, then shows a progress dialog that onPause dismisses once this screen is
     * left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProgressDialogHelper.getInstance().showProgress(ViewMoreActivity.this, "Please wait...");
        finish();
    }

    /**
     * Routes tab bar clicks by view id; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                openHome();
                break;
            case R.id.tv_movies:
                openMovies();
                break;
            case R.id.tv_series:
                openSeries();
                break;
            case R.id.tv_more:
                openMore();
                break;
            case R.id.tv_all:
                openLive();
                break;
        }
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more);
        // Binding must happen before setSupportActionBar, because it fills the toolbar and
        // recycleView fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected treats as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        String position =intent.getStringExtra("position");
    // A missing or "N/A" position defaults to "0", which highlightTab treats as the home tab.
    if( intent.getStringExtra("FRAGMENT_POSITION") != null && !"N/A".equals(intent.getStringExtra("FRAGMENT_POSITION")))
    {
        fragmentPosition = intent.getStringExtra("FRAGMENT_POSITION");
    }else{
        fragmentPosition = "0";
    }
    // A missing or "N/A" id defaults to "0", and loadItems then shows a category only if its id
    // equals "0", ignoring case.
    if( intent.getStringExtra("CATID") != null && !"N/A".equals(intent.getStringExtra("CATID")))
    {
        categoryId = intent.getStringExtra("CATID");
    }else{
        categoryId = "0";
    }
    // Order matters: initViews assigns the tab fields that highlightTab then styles.
    initViews();
    Log.d("position",position);
    highlightTab();
        /* Apply screen orientation respect to screen size */
    applyScreenOrientation();
    // Resets the premium flag on the shared application instance each time this screen is created,
    // before the list is filled.
    GlobalApplication.getInstance().setPremium(false);
    loadItems(position);
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Reuses the main menu but hides its grid item on this screen.
       getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.grid).setVisible(false);
        return true;
    }
    /**
     * Search receives the current fragmentPosition. The toolbar up arrow takes the same path as
     * the back button, including its progress dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mysearch:
                Intent i = new Intent(this, SearchActivity.class);
                i.putExtra("FRAGMENT_POSITION", fragmentPosition);
                startActivity(i);
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dismisses the dialog shown on back; any exception from dismissing it is caught and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            ProgressDialogHelper.getInstance().dismissProgress();

        } catch (Exception e) {

        }
    }
}
