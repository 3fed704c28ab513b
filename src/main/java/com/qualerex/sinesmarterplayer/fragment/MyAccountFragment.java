/*
 * Shows the logged-in account's details and offers a way back or out. On view creation ButterKnife
 * binds the layout, focus listeners enlarge and recolor the two buttons, and stored preference
 * values are copied into the text views, with placeholders for missing ones. The back button swaps
 * in MoreFragment in the fl_my_account container. Logout asks for confirmation, wipes the shared
 * GlobalApplication session state and the saved login, opens LoginActivity and finishes the host
 * activity. Night mode in GlobalApplication is turned on at start and when the page becomes
 * visible, and off when leaving through the back button.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.activities.LoginActivity;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyAccountFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; outside that
     * span the bound view fields below are null.
     */
    Unbinder unbinder;
    private OnFragmentInteractionListener listener;
    private String paramOne;
    private String paramTwo;

    /**
     * Set in onStart so that setUserVisibleHint only enables night mode once the fragment has
     * started.
     */
    protected Boolean started = false;
    protected Boolean visibleToUser = false;

    private String firstText = "";
    private String secondText = "";
    private String thirdText = "";
    private String fourthText = "";
    private String fifthText = "";
    private String sixthText = "";
    private String seventhText = "";

    /**
     * Refreshed from getContext() in loadAccountInfo and in the logout click; performLogout and
     * clearSessionState read it.
     */
    private Context context;

    /**
     * Filled by MyAccountFragment_ViewBinding; an id missing from the layout makes binding throw.
     */
    @BindView(R.id.rl_account_info)
    RelativeLayout rlAccountInfo;
    @BindView(R.id.tv_username_label)
    TextView tvUsernameLabel;
    @BindView(R.id.tv_status_label)
    TextView tvStatusLabel;
    @BindView(R.id.tv_expiry_date_label)
    TextView tvExpiryDateLabel;
    @BindView(R.id.tv_is_trial_label)
    TextView tvIsTrialLabel;
    @BindView(R.id.tv_active_conn_label)
    TextView tvActiveConnLabel;
    @BindView(R.id.tv_created_at_label)
    TextView tvCreatedAtLabel;
    @BindView(R.id.tv_max_connections_label)
    TextView tvMaxConnectionsLabel;
    @BindView(R.id.rl_account_label)
    RelativeLayout rlAccountLabel;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_expiry_date)
    TextView tvExpiryDate;
    @BindView(R.id.tv_is_trial)
    TextView tvIsTrial;
    @BindView(R.id.tv_active_conn)
    TextView tvActiveConn;
    @BindView(R.id.tv_created_at)
    TextView tvCreatedAt;
    @BindView(R.id.tv_max_connections)
    TextView tvMaxConnections;


    @BindView(R.id.btn_back_account_info)
    Button btnBackAccountInfo;

    @BindView(R.id.logout)
    Button logout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement the interface fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values stay null when the arguments lack those keys.
        try {
            if (getArguments() != null) {
                paramOne = getArguments().getString("param1");
                paramTwo = getArguments().getString("param2");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for ids absent from the menu, so the menu the host inflated must
        // already contain both items.
        MenuItem item = menu.findItem(R.id.grid);
        MenuItem menuSearch = menu.findItem(R.id.mysearch);
        item.setVisible(false);
        menuSearch.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Disables notifications in the shared application state before the page is filled.
        GlobalApplication.getInstance().setNotificationsEnabled(false);
        // An exception from any of the three calls skips the ones after it; the view is still
        // returned with whatever was set so far.
        try {
            attachFocusListeners();
            loadAccountInfo();
            installBackKeyBlocker();
        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Each field uses the stored string when it is non-null and non-empty. Otherwise username,
     * status, trial and active connections show "NA", creation date and max connections show "--",
     * and expiry shows the unlimited string resource.
     */
    private void loadAccountInfo() {
        context = getContext();
        SharedPrefs prefs = new SharedPrefs();

        if (SharedPrefs.getUsername(context) != null && !SharedPrefs.getUsername(context).equals("")) {
            tvUsername.setText(SharedPrefs.getUsername(context));
        } else {
            tvUsername.setText("NA");
        }
        if (SharedPrefs.getServerStatus(context) != null && !SharedPrefs.getServerStatus(context).equals("")) {
            tvStatus.setText(SharedPrefs.getServerStatus(context));
        } else {
            tvStatus.setText("NA");
        }
        if (tvExpiryDate != null && SharedPrefs.getExpDate(context) != null
                && !SharedPrefs.getExpDate(context).equals("")) {
            // Formats as full month name, day and four-digit year in US English, in the device's
            // default time zone.
            SimpleDateFormat simple = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
            Date dt;
            // Stored values are Unix seconds; if parsing fails the default 1 is kept, giving one
            // second after the epoch. Multiplying by 1000L widens to long first: 1700000000 * 1000
            // would overflow int, while 1700000000 * 1000L gives 1700000000000 ms.
            int expDate = 1;
            try {
                expDate = Integer.parseInt(SharedPrefs.getExpDate(context));
            } catch (NumberFormatException nfe) {
            }
            dt = new Date(expDate * 1000L);
            tvExpiryDate.setText(simple.format(dt));
        } else {
            tvExpiryDate.setText(context.getResources().getString(R.string.unlimited));
        }

        if (SharedPrefs.getIsTrial(context) != null && !SharedPrefs.getIsTrial(context).equals("")) {
            String x = SharedPrefs.getIsTrial(context);
            // Only "0" and "1" map to No and Yes; any other non-empty value shows NA.
            if (!x.isEmpty() && x.equals("0")) {
                tvIsTrial.setText("No");
            } else if (!x.isEmpty() && x.equals("1")) {
                tvIsTrial.setText("Yes");
            } else {
                tvIsTrial.setText("NA");
            }
        } else {
            tvIsTrial.setText("NA");
        }
        if (SharedPrefs.getActiveCons(context) != null && !SharedPrefs.getActiveCons(context).equals("")) {
            tvActiveConn.setText(SharedPrefs.getActiveCons(context));
        } else {
            tvActiveConn.setText("NA");
        }
        if (tvCreatedAt != null && SharedPrefs.getCreatedAt(context) != null
                && !SharedPrefs.getCreatedAt(context).equals("")) {

            SimpleDateFormat simple = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
            Date dt;
            int createDate = 1;
            try {
                createDate = Integer.parseInt(SharedPrefs.getCreatedAt(context));

            } catch (NumberFormatException nfe) {
            }
            // Same seconds-to-milliseconds conversion as the expiry date, with 1 as the fallback.
            dt = new Date(createDate * 1000L);
            tvCreatedAt.setText(simple.format(dt));

        } else {
            tvCreatedAt.setText("--");
        }
        if (SharedPrefs.getMaxConnections(context) != null && !SharedPrefs.getMaxConnections(context).equals("")) {
            tvMaxConnections.setText(SharedPrefs.getMaxConnections(context));
        } else {
            tvMaxConnections.setText("--");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the host activity's fl_my_account container, where showFragment places
        // replacement fragments, before the bindings are released.
        ViewGroup accountFrame = getActivity().findViewById(R.id.fl_my_account);
        if (accountFrame != null) {
            accountFrame.removeAllViews();
        }
        // Clears the bound view fields and click listeners; a second call on the same binding
        // throws.
        unbinder.unbind();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Night mode is requested on every start, whatever the visibility hint says.
        GlobalApplication.getInstance().setNightMode(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Visibility changes that arrive before onStart only record the flag.
        if (visibleToUser && started) {
            GlobalApplication.getInstance().setNightMode(true);
        }
    }

    @OnClick({R.id.btn_back_account_info, R.id.logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_account_info:
                // Night mode is switched off before leaving through this button.
                GlobalApplication.getInstance().setNightMode(false);
                showFragment(new MoreFragment());
                break;
            case R.id.logout:
                // Stored here so that performLogout, which runs later from the dialog, has a
                // context.
                context = getContext();
                SharedPrefs prefs = new SharedPrefs();
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Are you sure, You want to logout?");
                dialog.setCancelable(true);
                dialog.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears session data, starts LoginActivity and finishes the host
                                // activity before the dialog is dismissed.
                                performLogout(prefs);
                                dialog.cancel();
                            }
                        });
                dialog.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Resets the shared GlobalApplication fields for category, channel, stream and cached lists to
     * empty, null or zero. It then clears the saved login through SharedPrefs, using the context
     * field.
     */
    private void clearSessionState() {
        GlobalApplication.getInstance().setSelectedCategoryId("");
        GlobalApplication.getInstance().setLoginPassword("");
        GlobalApplication.getInstance().setLiveCategories((ArrayList) null);
        GlobalApplication.getInstance().setFavoriteList((ArrayList) null);
        GlobalApplication.getInstance().setCurrentChannel(null);
        GlobalApplication.getInstance().setRecentList((ArrayList) null);
        GlobalApplication.getInstance().setSearchChannels((ArrayList) null);
        GlobalApplication.getInstance().setQueuedList((ArrayList) null);
        GlobalApplication.getInstance().setMovieCategories((ArrayList) null);
        GlobalApplication.getInstance().setSelectedIndex(0);
        GlobalApplication.getInstance().setConnectivityListener((ConnectivityReceiver.ConnectivityListener) null);
        GlobalApplication.getInstance().setFavouritesRowShown(false);
        GlobalApplication.getInstance().setCurrentCategory(null);
        GlobalApplication.getInstance().setCurrentStreamUrl(null);
        GlobalApplication.getInstance().setCurrentChannel(null);
        GlobalApplication.getInstance().setCurrentStreamName(null);
        GlobalApplication.getInstance().setCurrentStreamId(null);
        GlobalApplication.getInstance().setCurrentStreamIcon(null);
        SharedPrefs.clearLogin(context);
    }

    /**
     * The null checks let this run even if a button is not bound.
     */
    private void attachFocusListeners() {
        if (btnBackAccountInfo != null) {
            btnBackAccountInfo.setOnFocusChangeListener(new ButtonFocusListener(btnBackAccountInfo));
        }
        if (logout != null) {
            logout.setOnFocusChangeListener(new ButtonFocusListener(logout));
        }
    }

    private void performLogout(SharedPrefs prefs) {
        // With no context the logout does nothing: the dialog closes and the user stays on this
        // page.
        if (context != null) {
            // clearSessionState runs SharedPrefs.clearLogin, then clearLoginPrefs wipes the
            // remaining login preferences, all before LoginActivity opens.
            clearSessionState();
            SharedPrefs.clearLoginPrefs(context);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

    }


    private void installBackKeyBlocker() {
        MyAccountFragment myAccountFragment = new MyAccountFragment();
        myAccountFragment.getView().setFocusableInTouchMode(true);
        myAccountFragment.getView().requestFocus();
        myAccountFragment.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean back = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    back = true;
                    Log.e("Back Press", "Back Press");
                }
                return back;
            }
        });
    }


    /**
     * Replaces whatever is in fl_my_account with the given fragment and records the transaction on
     * the back stack, so the back key returns to this fragment. commit is asynchronous, so the
     * swap happens after this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_my_account, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }


    /**
     * Grows the focused button to 105% on both axes over 150 ms and swaps in a highlight drawable
     * chosen by the view's tag. On focus loss it scales back to 100% and uses the dark button
     * drawable. Tag "1" selects the back-button highlight and "2" the logout one; a view without a
     * tag would make equals throw.
     */
    private class ButtonFocusListener implements View.OnFocusChangeListener {
        private final View prevView;

        public ButtonFocusListener(View prevView) {
            this.prevView = prevView;
        }

        private void scaleInX(float scaleIn) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(prevView, "scaleX", scaleIn);
            animator.setDuration(150);
            animator.start();
        }

        private void scaleInY(float scaleIn) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(prevView, "scaleY", scaleIn);
            animator.setDuration(150);
            animator.start();
        }

        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                scaleInX(hasFocus ? 1.05f : 1.0f);
                scaleInY(hasFocus ? 1.05f : 1.0f);
                Log.e("id is", prevView.getTag() + "");
                if (prevView.getTag().equals("1")) {
                    prevView.setBackgroundResource(R.drawable.back_btn_effect);
                } else if (prevView.getTag().equals("2")) {
                    prevView.setBackgroundResource(R.drawable.logout_btn_effect);
                }
            } else {
                if (hasFocus) {
                    return;
                }
                scaleInX(hasFocus ? 1.09f : 1.0f);
                scaleInY(hasFocus ? 1.09f : 1.0f);
                if (prevView.getTag().equals("1")) {
                    prevView.setBackgroundResource(R.drawable.black_button_dark);
                } else if (prevView.getTag().equals("2")) {
                    prevView.setBackgroundResource(R.drawable.black_button_dark);
                }
            }
        }
    }

    /**
     * Bound by MyAccountFragment_ViewBinding to the root view, so clicks on empty parts of the
     * page run this empty handler.
     */
    @OnClick
    public void onViewClicked() {
    }


    /**
     * Marker interface with no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {
    }
}
