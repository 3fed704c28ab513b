/*
 * Assigns the activity's RecyclerView and Toolbar fields from their layout ids when constructed,
 * and sets both back to null on unbind.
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

/**
 * Binds the views of ViewMoreLiveStreamActivity
 */
public class ViewMoreLiveStreamActivity_ViewBinding implements Unbinder {
  private ViewMoreLiveStreamActivity target;

  @UiThread
  public ViewMoreLiveStreamActivity_ViewBinding(ViewMoreLiveStreamActivity target, View source) {
    this.target = target;

    // Each returned view is stored straight into the activity's field, typed by the class given.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewMoreLiveStreamActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.toolbar = null;
  }
}
