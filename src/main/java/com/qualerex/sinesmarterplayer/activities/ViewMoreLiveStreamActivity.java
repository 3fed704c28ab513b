/*
 * Shows the channels of one live-stream category in a grid, with a bottom tab row that leads back
 * to the main tab screen. onCreate reads the category id and tab position from the launching
 * intent, binds the views, styles the tab row for that position, sets the orientation and then
 * fills the grid. The channel list comes from the shared live category list held by GlobalApplication:
 * the category whose id matches categoryId supplies the channels given to StreamAdapter. Tab
 * clicks start TabActivity with a selectionFragment extra and finish this screen, and the search
 * menu item forwards the same fragment position to SearchActivity.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.StreamAdapter;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import java.util.ArrayList;

/**
 * Activity to show more Live stream list
 */
public class ViewMoreLiveStreamActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the first grid manager that loadLiveStreams builds with the computed column count.
     */
    private RecyclerView.LayoutManager layoutManager;
     /**
      * Channels of the matched category; it stays null when no category in the live category list has
      * categoryId, and is then passed to StreamAdapter as it is.
      */
     ArrayList<Channel> liveStreams;
    /**
     * Filled by ButterKnife.bind in onCreate through ViewMoreLiveStreamActivity_ViewBinding, which
     * assigns these fields directly, so they cannot be private.
     */
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Bottom tab labels, looked up in bindTabViews; that must run before applyTabStyles or any
     * open*Tab method touches them.
     */
    private TextView homeTab, moviesTab, seriesTab, moreTab, allTab;
    /**
     * Both come from the CATID and FRAGMENT_POSITION extras in onCreate and fall back to "0" when
     * the extra is missing or "N/A".
     */
    private String categoryId, fragmentPosition;

    /**
     * Holds the two-column manager built in loadLiveStreams.
     */
    private GridLayoutManager gridLayoutManager;


    /**
     * Locks large screens to landscape and every other size class to portrait. The size class is
     * the masked bits of screenLayout, so only SCREENLAYOUT_SIZE_LARGE takes the landscape branch
     * and an xlarge screen gets portrait.
     */
    private void setScreenOrientation() //making landscape and portrait mode setting
    {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Finds the category in the shared live category list and shows its channels. The loop does not stop
     * at the first match, so if two categories share the id, the last one wins. Nothing is set up
     * when the live category list is null or empty. Any exception, for example from an entry that is not
     * a CategoryItem, is caught and ignored, which leaves the grid without an adapter.
     */
    private void loadLiveStreams(String position) {
        try {
            if(GlobalApplication.getInstance().getLiveCategories()!= null && !GlobalApplication.getInstance().getLiveCategories().isEmpty() && GlobalApplication.getInstance().getLiveCategories().size()>0){
                // pick the streams of the requested category
                for (int i=0;i<GlobalApplication.getInstance().getLiveCategories().size();i++){
                    // The match ignores case, so an id of "abc" matches "ABC". categoryId is never
                    // null here because onCreate defaults it to "0".
                    if(categoryId.equalsIgnoreCase(GlobalApplication.getInstance().getLiveCategories().get(i).getCategoryId())){
                        liveStreams = GlobalApplication.getInstance().getLiveCategories().get(i).getChannels();
                    }
                }
                recycleView.setHasFixedSize(true);
                // One more column than AppUtils.getColumnCount reports for this context: if that
                // returns 3, the grid shows 4 columns. This value feeds the manager installed just
                // before the adapter.
                int columns = AppUtils.getColumnCount(this)+1;
                layoutManager = new GridLayoutManager(this,columns);
                recycleView.setLayoutManager(layoutManager);
                recycleView.setItemAnimator(new DefaultItemAnimator());
                if(recycleView !=null) {
                    recycleView.setHasFixedSize(true);
                    // Both size branches build a two-column manager.
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    } else {
                        gridLayoutManager = new GridLayoutManager(this, 2);
                    }


                    // This two-column manager is replaced three lines below.
                    recycleView.setLayoutManager(gridLayoutManager);
                    recycleView.setHasFixedSize(true);
                    // The adapter receives the channel list, this activity and the current
                    // fragmentPosition; the other arguments are fixed values.
                    StreamAdapter streamAdapter = new StreamAdapter(liveStreams, ViewMoreLiveStreamActivity.this, false, "N/A", null, fragmentPosition);
                    // Installed last, so the grid keeps this manager and shows the computed column
                    // count.
                    recycleView.setLayoutManager(new GridLayoutManager(this, columns));
                    recycleView.setAdapter(streamAdapter);
                    // Stops the grid from taking part in nested scrolling with a scrolling parent.
                    recycleView.setNestedScrollingEnabled(false);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Looks up the five tab labels and sends their clicks to onClick. The lookups need the layout,
     * so this must run after setContentView.
     */
    private void bindTabViews() {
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
    }

    /**
     * Highlights the tab for fragmentPosition: that tab gets its selected icon and white text, and
     * the rest get their unselected icon and tabTextcolor. Positions "0" to "4" map to home,
     * movies, series, all and more, and any other value leaves the tabs as the layout draws them.
     */
    private void applyTabStyles() {
        if(fragmentPosition!=null && fragmentPosition!="N/A") {

            if (fragmentPosition.equalsIgnoreCase("0")) {
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.white));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            } else if (fragmentPosition.equalsIgnoreCase("1")) {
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
            } else if (fragmentPosition.equalsIgnoreCase("2")) {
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

            } else if (fragmentPosition.equalsIgnoreCase("3")) {
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                allTab.setTextColor(getResources().getColor(R.color.white));
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));


            } else if (fragmentPosition.equalsIgnoreCase("4")) {
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);
                moreTab.setTextColor(getResources().getColor(R.color.white));
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

            }
        }
    }
    /**
     * Starts TabActivity with selectionFragment "0" and FLAG_ACTIVITY_CLEAR_TASK, finishes this
     * activity, then restyles the tab row with home selected. The other open*Tab methods follow
     * the same steps with "1" to "3" (TabActivity's More tab is "3"); applyTabStyles reads "0" to "4".
     */
    private void openHomeTab(){
        Intent intent = new Intent(ViewMoreLiveStreamActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment","0");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish only schedules teardown, so the view updates below still run on the live views.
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
     * Same steps as openHomeTab, with selectionFragment "1" and the movies tab highlighted.
     */
    private void openMoviesTab(){
        Intent intent = new Intent(ViewMoreLiveStreamActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment","1");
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
     * Same steps as openHomeTab, with selectionFragment "2" and the series tab highlighted.
     */
    private void openSeriesTab(){
        Intent intent = new Intent(ViewMoreLiveStreamActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment","2");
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
     * Same steps as openHomeTab, with selectionFragment "3" and the all tab shown with the
     * live-selected icon and white text.
     */
    private void openAllTab(){
        Intent intent = new Intent(ViewMoreLiveStreamActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment","3");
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
     * Same steps as openHomeTab, with selectionFragment "3" (the More tab); it sets white text on the more tab.
     */
    private void openMoreTab(){
        Intent intent = new Intent(ViewMoreLiveStreamActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment","3");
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
     * Runs the default back action, then shows the shared progress dialog with this activity as
     * its context; onPause later dismisses it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProgressDialogHelper.getInstance().showProgress(this,"Please wait...");
    }


    /**
     * Chooses the open*Tab method from the clicked view's id; ids other than the five tabs do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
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
            default:
                break;
        }
    }

    /**
     * The order of steps matters. ButterKnife.bind must follow setContentView so the toolbar and
     * grid exist. The toolbar must become the support action bar before getSupportActionBar is
     * called. bindTabViews must run before applyTabStyles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_live_stream);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        String position = intent.getStringExtra("position");
        // The extra can be read up to three times. A missing value or "N/A" becomes "0", so by
        // default the home tab is styled as selected.
        fragmentPosition = intent.getStringExtra("FRAGMENT_POSITION")!=null && !"N/A".equals(intent.getStringExtra("FRAGMENT_POSITION"))?intent.getStringExtra("FRAGMENT_POSITION"):"0";
        categoryId = intent.getStringExtra("CATID")!=null && !"N/A".equals(intent.getStringExtra("CATID"))?intent.getStringExtra("CATID"):"0";
        bindTabViews();
        Log.d("position", position);
        applyTabStyles();
        setScreenOrientation();
        // Clears the premium flag held by GlobalApplication before the grid is filled.
        GlobalApplication.getInstance().setPremium(false);
        // Runs last, once the tab row and orientation are set.
        loadLiveStreams(position);
    }


    /**
     * Inflates the shared main menu and hides its grid item on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem grid = menu.findItem(R.id.grid);
        grid.setVisible(false);
        return true;
    }

    /**
     * The up arrow goes through onBackPressed, so it also shows the progress dialog. Search opens
     * SearchActivity with the current fragmentPosition so that screen can keep the same tab.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.mysearch:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("FRAGMENT_POSITION",fragmentPosition);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the dialog that onBackPressed shows. An exception from the dismissal is caught, so
     * it does not escape onPause.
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
