/*
 * Fills and clears ViewMoreActivity's two bound view fields: the constructor looks up each id in
 * the source view and casts it, and unbind sets them to null.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualerex.sinesmarterplayer.R;

public class ViewMoreActivity_ViewBinding implements Unbinder {
    private ViewMoreActivity target;

    @UiThread
    public ViewMoreActivity_ViewBinding(ViewMoreActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name goes into that error.
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewMoreActivity target = this.target;
        // Clearing target first makes any second unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
        target.toolbar = null;
    }
}
