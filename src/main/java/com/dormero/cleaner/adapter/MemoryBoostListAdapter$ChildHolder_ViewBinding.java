/*
 * Binds a memory-boost app row's holder. The constructor finds six views by id and assigns them to
 * the holder's fields, and unbind nulls them again. No click handling is wired here, so the row's
 * checkbox only shows state that the adapter sets.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class MemoryBoostListAdapter$ChildHolder_ViewBinding implements Unbinder {
  private MemoryBoostListAdapter.ChildHolder target;

  @UiThread
  public MemoryBoostListAdapter$ChildHolder_ViewBinding(MemoryBoostListAdapter.ChildHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout, so a layout that lacks any of
    // these six ids fails as soon as the holder is constructed.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.k7, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.es, "field 'ivIcon'", ImageView.class);
    target.tvRuntime = Utils.findRequiredViewAsType(source, R.id.k0, "field 'tvRuntime'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.k2, "field 'tvSize'", TextView.class);
    target.mSelected = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mSelected'", CheckBox.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.fj, "field 'mLeftLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryBoostListAdapter.ChildHolder target = this.target;
    // unbind may run only once; a second call throws here instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.tvRuntime = null;
    target.tvSize = null;
    target.mSelected = null;
    target.mLeftLayout = null;
  }
}
