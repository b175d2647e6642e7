/*
 * Binds the four view fields of a JunkListAdapter.ChildHolder by looking each id up in the row
 * view and casting it, and sets them back to null in unbind. A second unbind throws, because the
 * first one clears the target.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class JunkListAdapter$ChildHolder_ViewBinding implements Unbinder {
  private JunkListAdapter.ChildHolder target;

  @UiThread
  public JunkListAdapter$ChildHolder_ViewBinding(JunkListAdapter.ChildHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks the id or holds a
    // view of another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.k7, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.es, "field 'ivIcon'", ImageView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.ju, "field 'tvSize'", TextView.class);
    target.mSelected = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkListAdapter.ChildHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.tvSize = null;
    target.mSelected = null;
  }
}
