package com.qualerex.sinesmarterplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.ContentCardAdapter;
import com.qualerex.sinesmarterplayer.fragment.RecentlyAddedFragment;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import java.util.ArrayList;

/**
 * The whole of one Home row, "My Favourite List" (-2) or "Recently Watched" (-1), as a grid. These
 * two rows are built from the databases as the Home tab builds them; another row comes from the
 * Home rows RecentlyAddedFragment publishes (GlobalApplication's home sections).
 * ContentCardAdapter's long-press actions edit that list and restart this screen.
 */
public class RecentlyWatchedAndFavoutite_MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_watched_more);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Intent intent = getIntent();
        String position = intent.getStringExtra("position");
        String fragmentPosition = intent.getStringExtra("FRAGMENT_POSITION") != null ? intent.getStringExtra("FRAGMENT_POSITION") : "0";
        Category row = findRow(intent.getStringExtra("CATID"), position);

        RecyclerView recyclerView = findViewById(R.id.rv_more_items);
        if (row == null || row.getItems() == null || row.getItems().isEmpty()) {
            findViewById(R.id.tv_more_nodata).setVisibility(View.VISIBLE);
            return;
        }
        ((TextView) findViewById(R.id.toolbar_tab)).setText(row.getCategoryName());
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppUtils.getColumnCount(this) + 1));
        recyclerView.setAdapter(new ContentCardAdapter(row.getItems(), row.getId(), this, false, position, fragmentPosition, null));
    }

    /**
     * By CATID; the refresh after removing a recently watched series passes no CATID, only the
     * row index.
     */
    private Category findRow(String categoryId, String position) {
        if ("-2".equals(categoryId)) {
            return RecentlyAddedFragment.buildFavouritesRow(new FavouritesDatabase(this), SessionHelper.getUserId(this));
        }
        if ("-1".equals(categoryId)) {
            return RecentlyAddedFragment.buildRecentlyWatchedRow(
                    new RecentWatchDatabase(this).queryItems("movie", SessionHelper.getUserId(this), "getalldata"));
        }
        ArrayList<Category> sections = GlobalApplication.getInstance().getRelatedItems();
        if (sections == null) {
            return null;
        }
        for (Category section : sections) {
            if (categoryId != null && categoryId.equals(section.getId())) {
                return section;
            }
        }
        try {
            return categoryId == null ? sections.get(Integer.parseInt(position)) : null;
        } catch (Exception e) {
            Log.e("MoreActivity", "No Home row at " + position);
            return null;
        }
    }

    /**
     * While shown, ContentCardAdapter's refreshes come back here, and long presses open their
     * dialogs (they wait for the list-loaded flag, autoPlay).
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalApplication.getInstance().setFromMoreScreen(true);
        GlobalApplication.getInstance().setAutoPlay(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalApplication.getInstance().setFromMoreScreen(false);
        // ContentCardAdapter shows "Refreshing List" before it restarts this screen.
        ProgressDialogHelper.getInstance().dismissProgress();
    }
}
