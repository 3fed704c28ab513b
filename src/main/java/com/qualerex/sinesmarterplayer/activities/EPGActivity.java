/*
 * Hosts a five-tab screen (Home, Movies, TV, Live, More) whose pager starts on the Live tab, and
 * turns any later tab pick into a jump to TabActivity. onCreate fills the pager through
 * setupPager, binds the TabLayout to it, locks orientation, paints the tab icons and selects the
 * starting tab, and only then attaches the tab listener, so the initial selection does not
 * navigate. Each listener branch swaps icons, shows a progress dialog whose dismissal is posted on
 * a delay, and calls an openXTab helper that passes the tab index as a string extra and finishes
 * this activity. Connectivity state is written into GlobalApplication both on resume and on each
 * ConnectivityReceiver callback.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.FragmentTabAdapter;
import com.qualerex.sinesmarterplayer.fragment.MoreFragment;
import com.qualerex.sinesmarterplayer.fragment.MoviesFragment;
import com.qualerex.sinesmarterplayer.fragment.MyAccountFragment;
import com.qualerex.sinesmarterplayer.fragment.NewEPGFragment;
import com.qualerex.sinesmarterplayer.fragment.SeriesFragment;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

/**
 * Handed to GlobalApplication in onResume as the connectivity listener, so network changes arrive
 * in onConnectivityChanged.
 */
public class EPGActivity extends AppCompatActivity implements MyAccountFragment.OnFragmentInteractionListener, ConnectivityReceiver.ConnectivityListener {
    private TabLayout tabLayout;
    /**
     * Tab index kept as a string and parsed with Integer.parseInt wherever it is used; "3" makes
     * Live the start tab. It must parse to a position from 0 to 4, the five tabs added in
     * setupPager, for the getTabAt calls in onCreate to find a tab.
     */
    private String selectedTabIndex = "3";


    /**
     * Masks the size bits out of screenLayout: the SIZE_LARGE bucket gets landscape and returns
     * early, and every other bucket (small, normal, xlarge or undefined) ends in portrait.
     */
    private void updateOrientation() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // large screen devices use landscape, all others portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) !=
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            int screenLayout =
                    getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Fragments are added in a fixed order, so pager positions 0 to 4 line up with both icon
     * arrays in onCreate and with the positions the tab listener compares; positions 0 and 3 each
     * get their own NewEPGFragment instance. The pager is moved to selectedTabIndex (3) before the
     * TabLayout is bound to it.
     */
    private void setupPager (final ViewPager pager) {
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new NewEPGFragment(), "Home");
        tabAdapter.addFragment(new MoviesFragment(), "Movies");
        tabAdapter.addFragment(new SeriesFragment(), "TV");
        tabAdapter.addFragment(new NewEPGFragment(), "Live");
        tabAdapter.addFragment(new MoreFragment(), "More");
        pager.setAdapter(tabAdapter);

        if (selectedTabIndex != null)
            pager.setCurrentItem(Integer.parseInt(selectedTabIndex));
    }

    /**
     * Reads the network state once, so the global online flag is current without waiting for the
     * next change event.
     */
    private void updateConnectivity() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        GlobalApplication.getInstance().setOnline(isConnected);
    }

    /**
     * The five open helpers differ only in the selectionFragment extra, TabActivity's tab position
     * as a string from "0" (Home) to "3" (More; TabActivity has four tabs). Each finishes this activity
     * after starting TabActivity, which takes it off the back stack.
     */
    private void openHomeTab() {
        Intent homeIntent = new Intent(EPGActivity.this, TabActivity.class);
        homeIntent.putExtra("selectionFragment", "0");
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }

    private void openMoviesTab() {
        Intent intent = new Intent(EPGActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openTvTab() {
        Intent intent = new Intent(EPGActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "2");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openLiveTab() {
        Intent intent = new Intent(EPGActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openMoreTab() {
        Intent intent = new Intent(EPGActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Mirrors every reported change into GlobalApplication, the same write updateConnectivity
     * makes on resume.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        GlobalApplication.getInstance().setOnline(isConnected);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);

        // Both icon arrays are indexed by tab position and hold five entries, one per tab; the
        // loop below calls getTabAt(i) for every index.
        int[] unselectedTabsIconsList = {
                R.drawable.ic_homel,
                R.drawable.ic_moviesl,
                R.drawable.ic_seriesl,
                R.drawable.ic_all_unselected,
                R.drawable.ic_morel
        };

        int[] selectedTabsIconsList = {
                R.drawable.ic_homeu,
                R.drawable.ic_moviesu,
                R.drawable.ic_seriesu,
                R.drawable.ic_all_selecetd,
                R.drawable.ic_moreu
        };

        tabLayout = findViewById(R.id.tab_layout);
        ViewPager mainContentScreen = findViewById(R.id.main_tab_content);

        // The adapter and starting item are set before setupWithViewPager, so the TabLayout builds
        // its tabs from the five titles and reflects position 3.
        setupPager(mainContentScreen);
        tabLayout.setupWithViewPager(mainContentScreen);


        updateOrientation();

        // Every tab starts with its unselected icon; the starting tab's icon is replaced just
        // below.
        for (int i = 0; i < unselectedTabsIconsList.length; i++)
            tabLayout.getTabAt(i).setIcon(unselectedTabsIconsList[i]);


        // With selectedTabIndex "3", tab 3 is selected and gets ic_all_selecetd. This runs before
        // the listener is attached, so it does not start TabActivity; the else branch applies only
        // when the field is null.
        if (selectedTabIndex != null) {
            tabLayout.getTabAt(Integer.parseInt(selectedTabIndex)).select();
            tabLayout.getChildAt(Integer.parseInt(selectedTabIndex));
            tabLayout.getTabAt(Integer.parseInt(selectedTabIndex)).setIcon(selectedTabsIconsList[Integer.parseInt(selectedTabIndex)]);
        } else {
            tabLayout.getTabAt(0).select();
            tabLayout.getTabAt(0).setIcon(selectedTabsIconsList[0]);
        }

        // Attached last so that only later selections navigate. Each branch applies the same steps
        // for its position: show the progress dialog, give that tab its selected icon and the
        // others their unselected ones, call the matching open helper, and post the dismissal
        // after a delay.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try{
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        ProgressDialogHelper.getInstance().showProgress(EPGActivity.this, "Please wait...");
                        tabLayout.getTabAt(4).setIcon(unselectedTabsIconsList[4]);
                        tabLayout.getTabAt(0).setIcon(selectedTabsIconsList[0]);
                        openHomeTab();

                        for (int i = 1; i < unselectedTabsIconsList.length; i++)
                            tabLayout.getTabAt(i).setIcon(unselectedTabsIconsList[i]);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                ProgressDialogHelper.getInstance().dismissProgress();
                            }
                        }, 1000);

                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    openMoviesTab();
                    ProgressDialogHelper.getInstance().showProgress(EPGActivity.this, "Please wait...");
                    tabLayout.getTabAt(1).setIcon(selectedTabsIconsList[1]);
                    tabLayout.getTabAt(0).setIcon(unselectedTabsIconsList[0]);
                    tabLayout.getTabAt(4).setIcon(unselectedTabsIconsList[4]);

                    for (int i = 2; i < unselectedTabsIconsList.length; i++)
                        tabLayout.getTabAt(i).setIcon(unselectedTabsIconsList[i]);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ProgressDialogHelper.getInstance().dismissProgress();
                        }
                    }, 1000);
                }
                else if (tabLayout.getSelectedTabPosition()==2) {

                    // The TV branch waits 1500 ms before dismissing the dialog; the other branches
                    // wait 1000 ms.
                    openTvTab();
                    ProgressDialogHelper.getInstance().showProgress(EPGActivity.this, "Please wait...");
                    tabLayout.getTabAt(2).setIcon(selectedTabsIconsList[2]);
                    tabLayout.getTabAt(3).setIcon(unselectedTabsIconsList[3]);
                    tabLayout.getTabAt(4).setIcon(unselectedTabsIconsList[4]);

                    for (int i = 0; i < 2; i++)
                        tabLayout.getTabAt(i).setIcon(unselectedTabsIconsList[i]);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ProgressDialogHelper.getInstance().dismissProgress();
                        }
                    }, 1500);

                } else if (tabLayout.getSelectedTabPosition()==3){
                    openLiveTab();
                    ProgressDialogHelper.getInstance().showProgress(EPGActivity.this, "Please wait...");
                    tabLayout.getTabAt(3).setIcon(selectedTabsIconsList[3]);
                    tabLayout.getTabAt(4).setIcon(unselectedTabsIconsList[4]);

                    for (int i = 0; i < 3; i++)
                        tabLayout.getTabAt(i).setIcon(unselectedTabsIconsList[i]);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ProgressDialogHelper.getInstance().dismissProgress();
                        }
                    }, 1000);

                } else {

                    // With exactly five tabs, this branch is reached only for position 4, More.
                    openMoreTab();
                    ProgressDialogHelper.getInstance().showProgress(EPGActivity.this, "Please wait...");
                    tabLayout.getTabAt(4).setIcon(selectedTabsIconsList[4]);
                    for (int i = 0; i < 4; i++)
                        tabLayout.getTabAt(i).setIcon(unselectedTabsIconsList[i]);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ProgressDialogHelper.getInstance().dismissProgress();
                        }
                    }, 1000);}
            }catch (Exception e){
                    // Any exception from a branch is only logged; icons already changed before the
                    // failure stay as they are.
                    Log.e("Exception ", e.getMessage());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * The search item opens SearchActivity with the current tab position as a string under
     * FRAGMENT_POSITION, for example "3" while Live is selected. Other items are passed to the
     * superclass, whose return value is used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.mysearch){
            Intent intent = new Intent(EPGActivity.this, SearchActivity.class);
            intent.putExtra("FRAGMENT_POSITION",String.valueOf(tabLayout.getSelectedTabPosition()));
            startActivity(intent);
        }
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The listener is set again on every resume, then the current state is read directly so the
     * global flag does not wait for the next change event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        GlobalApplication.getInstance().setConnectivityListener(this);
        updateConnectivity();
    }

    /**
     * A tab pick shows the progress dialog on this finishing screen; it is closed here, before the
     * window goes, and the delayed dismissal then finds nothing showing.
     */
    @Override
    protected void onDestroy() {
        ProgressDialogHelper.getInstance().dismissProgress();
        super.onDestroy();
    }
}
