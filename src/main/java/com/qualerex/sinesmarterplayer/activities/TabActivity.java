/*
 * Runs the app's main screen: a toolbar showing a title and the current day and time, above a
 * four-tab pager (Home, Movies, TV, More) whose starting tab can come from the "selectionFragment"
 * intent extra. onCreate builds the pager, links the TabLayout to it, sets each tab's icon and the
 * toolbar title, and then attaches a listener that gives the chosen tab its selected icon and
 * updates the title on every later selection. The back key is handled in onKeyDown, and what it
 * does depends on flags held in the GlobalApplication singleton. The online state is stored in
 * that same singleton on every resume and on every connectivity callback.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapter.FragmentTabAdapter;
import com.qualerex.sinesmarterplayer.fragment.MoreFragment;
import com.qualerex.sinesmarterplayer.fragment.MoviesFragment;
import com.qualerex.sinesmarterplayer.fragment.MyAccountFragment;
import com.qualerex.sinesmarterplayer.fragment.RecentlyAddedFragment;
import com.qualerex.sinesmarterplayer.fragment.SeriesFragment;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

public class TabActivity extends AppCompatActivity implements MyAccountFragment.OnFragmentInteractionListener, ConnectivityReceiver.ConnectivityListener {
    /**
     * Starting tab index, kept as the string from the intent extra; it stays null when the extra
     * is absent, and the pager and title then fall back to Home.
     */
    String selectedPosition = null;
    /**
     * Both icon arrays are indexed by tab position and have four entries, matching the four
     * fragments added in setupViewPager.
     */
    int[] unselectedIcons;
    int[] selectedIcons;
    TabLayout tabLayout;
    TextView toolbarTitle, toolbarTime;

    private void setupViewPager(ViewPager viewPager) {
        // Fragments are added in tab order, so pager index 0 is Home and 3 is More; the icon
        // arrays and the title checks depend on this same order.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new RecentlyAddedFragment(), "Home");

        adapter.addFragment(new MoviesFragment(), "Movies");
        adapter.addFragment(new SeriesFragment(), "TV");
        adapter.addFragment(new MoreFragment(), "More");
        viewPager.setAdapter(adapter);
        if (selectedPosition != null)
            viewPager.setCurrentItem(Integer.parseInt(selectedPosition));
    }


    // Large screens are locked to landscape, everything else to portrait
    private void lockOrientation() {
        // The mask keeps only the size bits of screenLayout, and only an exact LARGE match gives
        // landscape, so any other size class is locked to portrait.
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void updateNetworkState() {
        // Reads the connection state directly, so the stored flag is correct before any change
        // callback has arrived.
        boolean isOnline = ConnectivityReceiver.isConnected();
        GlobalApplication.getInstance().setOnline(isOnline);
    }

    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TabActivity.this);
        builder.setMessage("Do you want to exit application?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes this activity and every activity below it in the task that shares its
                // affinity, which exits the app's screens.
                finishAffinity();
            }
        });
        // The No button has no action of its own; the dialog simply closes and the user stays on
        // the current tab.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onConnectivityChanged(boolean isOnline) {
        GlobalApplication.getInstance().setOnline(isOnline);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("BackPress", "BackPress");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbarTitle = findViewById(R.id.toolbar_tab);
        toolbarTime = findViewById(R.id.toolbar_time);

        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Only a present extra replaces the null default.
        if (intent.getStringExtra("selectionFragment") != null) {
            selectedPosition = intent.getStringExtra("selectionFragment");
            Log.d("gfh", selectedPosition);
        }
        try {
            unselectedIcons = new int[]{
                    R.drawable.ic_homel, R.drawable.ic_moviesl, R.drawable.ic_seriesl, R.drawable.ic_morel};

            selectedIcons = new int[]{
                    R.drawable.ic_homeu, R.drawable.ic_moviesu, R.drawable.ic_seriesu, R.drawable.ic_moreu};

            tabLayout = findViewById(R.id.tab_layout);
            ViewPager viewPager = findViewById(R.id.main_tab_content);
            // The adapter must be set before setupWithViewPager, because the TabLayout builds its
            // tabs from the pager's adapter.
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);

            lockOrientation();
            // Icons are set after setupWithViewPager because that call rebuilds the tabs, which
            // would drop any icons set earlier.
            for (int i = 0; i < unselectedIcons.length; i++) {
                tabLayout.getTabAt(i).setIcon(unselectedIcons[i]);
            }

            // The pager has already kept the index within its tabs, so "4" selects the last tab
            // (More).
            if (selectedPosition != null && tabLayout != null) {
                // The selection listener is attached only further down, so this select() does not
                // fire it, and the selected icon for the starting tab has to be set here by hand.
                tabLayout.getTabAt(viewPager.getCurrentItem()).select();
                tabLayout.getChildAt(viewPager.getCurrentItem());
                tabLayout.getTabAt(viewPager.getCurrentItem()).setIcon(selectedIcons[viewPager.getCurrentItem()]);
            } else {
                    tabLayout.getTabAt(0).select();
                    tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
            }


            // The title comes from the raw extra, not from the pager; "3" and "4" both show More,
            // and a null extra or any other value shows Home.
            if (selectedPosition != null && !selectedPosition.isEmpty() && selectedPosition.equals("0") && toolbarTitle != null)
                toolbarTitle.setText("Home");
            else if (selectedPosition != null && !selectedPosition.isEmpty() && selectedPosition.equals("1") && toolbarTitle != null)
                toolbarTitle.setText("Movies");
            else if (selectedPosition != null && !selectedPosition.isEmpty() && selectedPosition.equals("2") && toolbarTitle != null)
                toolbarTitle.setText("TV");
            else if (selectedPosition != null && !selectedPosition.isEmpty() && selectedPosition.equals("3") && toolbarTitle != null)
                toolbarTitle.setText("More");
            else if (selectedPosition != null && !selectedPosition.isEmpty() && selectedPosition.equals("4") && toolbarTitle != null)
                toolbarTitle.setText("More");
            else if (toolbarTitle != null ) {
                toolbarTitle.setText("Home");
            }

            if (toolbarTime != null){
                // The time text is set once here and is not refreshed later in this class.
                toolbarTime.setText(AppUtils.getCurrentDayTime());
            }

            // Attached last, so it handles only selections made after setup, whether by tap, by
            // swipe, or by onKeyDown selecting Home.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        // Each branch gives the selected tab its selected icon and every other tab
                        // its unselected icon. For example, picking Movies sets selectedIcons[1]
                        // on tab 1 and unselected icons on tabs 0, 2 and 3.
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            toolbarTitle.setText("Home");

                            tabLayout.getTabAt(0).setIcon(selectedIcons[0]);

                            for (int i = 1; i < unselectedIcons.length; i++) {
                                tabLayout.getTabAt(i).setIcon(unselectedIcons[i]);
                            }

                        } else if (tabLayout.getSelectedTabPosition() == 1) {
                            toolbarTitle.setText("Movies");

                            tabLayout.getTabAt(1).setIcon(selectedIcons[1]);
                            tabLayout.getTabAt(0).setIcon(unselectedIcons[0]);

                            for (int i = 2; i < unselectedIcons.length; i++) {
                                tabLayout.getTabAt(i).setIcon(unselectedIcons[i]);
                            }
                        } else if (tabLayout.getSelectedTabPosition() == 2) {
                            toolbarTitle.setText("TV");

                            tabLayout.getTabAt(2).setIcon(selectedIcons[2]);
                            tabLayout.getTabAt(3).setIcon(unselectedIcons[3]);
                            for (int i = 0; i < 2; i++) {
                                tabLayout.getTabAt(i).setIcon(unselectedIcons[i]);
                            }

                        } else if (tabLayout.getSelectedTabPosition() == 3) {
                            toolbarTitle.setText("More");

                            tabLayout.getTabAt(3).setIcon(selectedIcons[3]);
                            for (int i = 0; i < 3; i++) {
                                tabLayout.getTabAt(i).setIcon(unselectedIcons[i]);
                            }

                        }
                        else {
                            // Reached when getSelectedTabPosition returns something other than 0
                            // to 3, for example -1 when no tab is selected; every tab then shows
                            // its unselected icon.
                            toolbarTitle.setText("More");

                            for (int i = 0; i < 4; i++) {
                                tabLayout.getTabAt(i).setIcon(unselectedIcons[i]);
                            }

                        }
                    }catch (Exception e)
                    {
                        // Any failure while updating the icons or the title is logged, and the tab
                        // switch itself still stands.
                        Log.e("Exception ",e.getMessage());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

            });
        } catch (NullPointerException ne) {
            // A null view or tab here ends the rest of the setup, so later steps such as attaching
            // the tab listener do not run.
            Log.e("NullPointerException", ne.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With notifications enabled, back always asks before exiting and never changes the
            // tab.
            if (GlobalApplication.getInstance().isNotificationsEnabled()) {
                showExitDialog();
            } else {
                // The lookup uses the tag "my_account_fragment", so it finds the account screen
                // only if it was added under that tag.
                MyAccountFragment fragment = (MyAccountFragment) getSupportFragmentManager().findFragmentByTag("my_account_fragment");
                // Back returns to the Home tab unless MyAccountFragment is visible and night mode
                // is on. In that case MoreFragment takes its place in fl_my_account, as the
                // account screen's own back button does, and the swap is added to the back stack.
                if (fragment == null || !fragment.isVisible() || !GlobalApplication.getInstance().isNightMode()) {
                    tabLayout.getTabAt(0).select();
                } else {
                    MoreFragment moreFragment = new MoreFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fl_my_account, moreFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
            // Returning true consumes the key, so the default back handling is skipped in every
            // branch above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mysearch) {
            Intent intent = new Intent(this, SearchActivity.class);

            // Passes the current tab index as a string, for example "1" while Movies is selected,
            // so the search screen knows which tab it was opened from.
            intent.putExtra("FRAGMENT_POSITION", String.valueOf(tabLayout.getSelectedTabPosition()));

            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity registers itself again on every resume, so the singleton sends
        // connectivity changes here while it is in the foreground.
        GlobalApplication.getInstance().setConnectivityListener(this);
        updateNetworkState();
    }
}
