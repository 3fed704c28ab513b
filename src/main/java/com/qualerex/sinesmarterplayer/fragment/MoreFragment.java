package com.qualerex.sinesmarterplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.activities.RecentlyWatchedAndFavoutite_MoreActivity;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

/**
 * The More tab: entries for live TV, the TV guide (Live TV's guide step), the favourites and
 * recently watched rows of Home, and the account screen. Live TV and the account screen go into
 * fl_my_account through the activity's fragment manager, where TabActivity and MyAccountFragment
 * look for them.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

    private View entries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        entries = rootView.findViewById(R.id.ll_more_entries);
        int[] entryIds = {R.id.tv_more_live, R.id.tv_more_guide, R.id.tv_more_favourites, R.id.tv_more_recent, R.id.tv_more_account};
        for (int id : entryIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The entries hide while fl_my_account holds a screen and come back when it is empty again.
        ((ViewGroup) rootView.findViewById(R.id.fl_my_account)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                entries.setVisibility(View.GONE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                ViewGroup frame = (ViewGroup) parent;
                boolean empty = true;
                for (int i = 0; i < frame.getChildCount(); i++) {
                    if (frame.getChildAt(i) != child) {
                        empty = false;
                    }
                }
                entries.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_live:
                showFragment(new LiveStreamingFragment(), null);
                break;
            case R.id.tv_more_guide:
                // Live TV runs its guide step once its channels are shown
                LiveStreamingFragment guide = new LiveStreamingFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("guide", true);
                guide.setArguments(arguments);
                showFragment(guide, null);
                break;
            case R.id.tv_more_favourites:
                openHomeRow("-2", "0");
                break;
            case R.id.tv_more_recent:
                // Recently watched follows the favourites row on Home when that row exists.
                openHomeRow("-1", GlobalApplication.getInstance().isFavouritesRowShown() ? "1" : "0");
                break;
            case R.id.tv_more_account:
                showFragment(new MyAccountFragment(), "my_account_fragment");
                break;
        }
    }

    /**
     * Same extras as MovieCategoryAdapter's row "more" button: row index, Home's fragment position
     * and the row id.
     */
    private void openHomeRow(String categoryId, String position) {
        Intent intent = new Intent(getActivity(), RecentlyWatchedAndFavoutite_MoreActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("FRAGMENT_POSITION", "0");
        intent.putExtra("CATID", categoryId);
        startActivity(intent);
    }

    /**
     * The activity's manager finds the first fl_my_account in the window; this fragment's entries
     * hide too, in case that container is another MoreFragment's (the one this copy sits in).
     */
    private void showFragment(Fragment fragment, String tag) {
        entries.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_my_account, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
