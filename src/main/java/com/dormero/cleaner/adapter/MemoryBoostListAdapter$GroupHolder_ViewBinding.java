/*
 * Binds a memory-boost group header's holder. It fills the title and count text views and the
 * select-all checkbox, whose clicks go through a debouncing listener to the holder's onClick.
 * unbind nulls the fields, removes that listener and throws if called twice.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class MemoryBoostListAdapter$GroupHolder_ViewBinding implements Unbinder {
  private MemoryBoostListAdapter.GroupHolder target;

  private View viewSelectedAll;

  @UiThread
  public MemoryBoostListAdapter$GroupHolder_ViewBinding(final MemoryBoostListAdapter.GroupHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.k7, "field 'tvTitle'", TextView.class);
    target.tvChildCount = Utils.findRequiredViewAsType(source, R.id.jv, "field 'tvChildCount'", TextView.class);
    // The checkbox is both a bound field and a click source, so it is kept in viewSelectedAll to
    // detach its listener later.
    view = Utils.findRequiredView(source, R.id.br, "field 'mSelectedAll' and method 'onClick'");
    target.mSelectedAll = Utils.castView(view, R.id.br, "field 'mSelectedAll'", CheckBox.class);
    viewSelectedAll = view;
    // A repeat click is dropped until the main thread re-enables the listener, so one tap toggles
    // the group selection exactly once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryBoostListAdapter.GroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChildCount = null;
    target.mSelectedAll = null;

    viewSelectedAll.setOnClickListener(null);
    viewSelectedAll = null;
  }
}
