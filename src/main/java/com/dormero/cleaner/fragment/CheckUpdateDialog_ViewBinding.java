/*
 * Binds CheckUpdateDialog's title, state and info texts and its two layouts from the inflated
 * root, and routes clicks on two further views to the dialog's onClick. Those two views are kept
 * in fields so that unbind can detach their listeners as well as clear the dialog's fields.
 */
package com.dormero.cleaner.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class CheckUpdateDialog_ViewBinding implements Unbinder {
  private CheckUpdateDialog target;

  /**
   * Held only so the listener can be detached on unbind.
   */
  private View view2131296333;

  private View view2131296336;

  @UiThread
  public CheckUpdateDialog_ViewBinding(final CheckUpdateDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.k7, "field 'mTvTitle'", TextView.class);
    target.mTvCheckState = Utils.findRequiredViewAsType(source, R.id.k3, "field 'mTvCheckState'", TextView.class);
    target.mTvUpdateInfo = Utils.findRequiredViewAsType(source, R.id.k8, "field 'mTvUpdateInfo'", TextView.class);
    target.mLayoutCheckUpdate = Utils.findRequiredView(source, R.id.f2, "field 'mLayoutCheckUpdate'");
    target.mLayoutUpdateInfo = Utils.findRequiredView(source, R.id.fh, "field 'mLayoutUpdateInfo'");
    view = Utils.findRequiredView(source, R.id.bd, "method 'onClick'");
    view2131296333 = view;
    // The debouncing listener filters rapid repeat clicks before passing the clicked view to the
    // dialog's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg, "method 'onClick'");
    view2131296336 = view;
    // The same onClick serves this view too, receiving whichever view was clicked.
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
    CheckUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvCheckState = null;
    target.mTvUpdateInfo = null;
    target.mLayoutCheckUpdate = null;
    target.mLayoutUpdateInfo = null;

    // Removing the listeners drops their hold on the dialog through target.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
  }
}
