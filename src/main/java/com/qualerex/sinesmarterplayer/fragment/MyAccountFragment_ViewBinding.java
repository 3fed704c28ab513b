/*
 * Connects MyAccountFragment's annotated fields and click handlers to the inflated layout, and
 * undoes that link later. The constructor looks up each view by id, casts it to the field's type
 * and stores it in the fragment. It then registers debouncing click listeners that forward clicks
 * on the back button, the logout button and the root view to the fragment's onViewClicked methods.
 * unbind nulls every field and removes those listeners, and may be called only once per binding.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualerex.sinesmarterplayer.R;

public class MyAccountFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private MyAccountFragment target;

    /**
     * The three clicked views are kept only so that unbind can remove their listeners.
     */
    private View sourceView;
    private View logoutView;
    private View backButtonView;

    @UiThread
    public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is not in the layout or the view has a different
        // type; the quoted text names the field in that error.
        target.rlAccountInfo = Utils.findRequiredViewAsType(source, R.id.rl_account_info, "field 'rlAccountInfo'", RelativeLayout.class);
        target.tvUsernameLabel = Utils.findRequiredViewAsType(source, R.id.tv_username_label, "field 'tvUsernameLabel'", TextView.class);
        target.tvStatusLabel = Utils.findRequiredViewAsType(source, R.id.tv_status_label, "field 'tvStatusLabel'", TextView.class);
        target.tvExpiryDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_expiry_date_label, "field 'tvExpiryDateLabel'", TextView.class);
        target.tvIsTrialLabel = Utils.findRequiredViewAsType(source, R.id.tv_is_trial_label, "field 'tvIsTrialLabel'", TextView.class);
        target.tvActiveConnLabel = Utils.findRequiredViewAsType(source, R.id.tv_active_conn_label, "field 'tvActiveConnLabel'", TextView.class);
        target.tvCreatedAtLabel = Utils.findRequiredViewAsType(source, R.id.tv_created_at_label, "field 'tvCreatedAtLabel'", TextView.class);
        target.tvMaxConnectionsLabel = Utils.findRequiredViewAsType(source, R.id.tv_max_connections_label, "field 'tvMaxConnectionsLabel'", TextView.class);
        target.rlAccountLabel = Utils.findRequiredViewAsType(source, R.id.rl_account_label, "field 'rlAccountLabel'", RelativeLayout.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvExpiryDate = Utils.findRequiredViewAsType(source, R.id.tv_expiry_date, "field 'tvExpiryDate'", TextView.class);
        target.tvIsTrial = Utils.findRequiredViewAsType(source, R.id.tv_is_trial, "field 'tvIsTrial'", TextView.class);
        target.tvActiveConn = Utils.findRequiredViewAsType(source, R.id.tv_active_conn, "field 'tvActiveConn'", TextView.class);
        target.tvCreatedAt = Utils.findRequiredViewAsType(source, R.id.tv_created_at, "field 'tvCreatedAt'", TextView.class);
        target.tvMaxConnections = Utils.findRequiredViewAsType(source, R.id.tv_max_connections, "field 'tvMaxConnections'", TextView.class);
        // Looked up and cast in two steps because the same view also gets a click listener.
        view = Utils.findRequiredView(source, R.id.btn_back_account_info, "field 'btnBackAccountInfo' and method 'onViewClicked'");
        target.btnBackAccountInfo = Utils.castView(view, R.id.btn_back_account_info, "field 'btnBackAccountInfo'", Button.class);
        backButtonView = view;
        // The debouncing listener filters rapid repeat clicks before calling doClick; both buttons
        // share the fragment's onViewClicked(View), which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", Button.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The root view's listener goes to the no-argument onViewClicked, the @OnClick without ids
        // in the fragment.
        view = source;
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAccountFragment target = this.target;
        // A second unbind on the same instance fails here, before touching views that are already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAccountInfo = null;
        target.tvUsernameLabel = null;
        target.tvStatusLabel = null;
        target.tvExpiryDateLabel = null;
        target.tvIsTrialLabel = null;
        target.tvActiveConnLabel = null;
        target.tvCreatedAtLabel = null;
        target.tvMaxConnectionsLabel = null;
        target.rlAccountLabel = null;
        target.tvUsername = null;
        target.tvStatus = null;
        target.tvExpiryDate = null;
        target.tvIsTrial = null;
        target.tvActiveConn = null;
        target.tvCreatedAt = null;
        target.tvMaxConnections = null;
        target.btnBackAccountInfo = null;
        target.logout = null;

        // Removing the listeners stops later clicks from reaching the fragment after its view
        // fields are null.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
