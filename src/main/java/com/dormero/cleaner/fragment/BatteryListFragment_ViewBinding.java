/*
 * Binds the fragment's list and collapsing header from the inflated root, failing at once on a
 * missing view or one of the wrong type, and clears both fields on unbind.
 */
package com.dormero.cleaner.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.muzakki.ahmad.widget.CollapsingToolbarLayout;

import cool.mob.clear.R;

public class BatteryListFragment_ViewBinding implements Unbinder {
  private BatteryListFragment target;

  @UiThread
  public BatteryListFragment_ViewBinding(BatteryListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.h8, "field 'mRecyclerView'", RecyclerView.class);
    target.mCollapsingLayout = Utils.findRequiredViewAsType(source, R.id.jd, "field 'mCollapsingLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryListFragment target = this.target;
    // Unbinding twice throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCollapsingLayout = null;
  }
}
