/*
 * Binds GiftDialog's ad area, failure panel, content frame and progress bar from the inflated
 * root, and sends clicks on two more views to the dialog's onClick. The two clicked views are kept
 * in fields so unbind can remove their listeners.
 */
package com.dormero.cleaner.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class GiftDialog_ViewBinding implements Unbinder {
  private GiftDialog target;

  private View view2131296396;

  private View view2131296353;

  @UiThread
  public GiftDialog_ViewBinding(final GiftDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails during construction if its id is missing or the view has another type.
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.a9, "field 'adLayout'", LinearLayout.class);
    target.mFailedLayout = Utils.findRequiredViewAsType(source, R.id.d4, "field 'mFailedLayout'", RelativeLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.c2, "field 'mContentLayout'", FrameLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.gv, "field 'mProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.d3, "method 'onClick'");
    view2131296396 = view;
    // The debouncing listener filters rapid repeat clicks before handing the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bx, "method 'onClick'");
    view2131296353 = view;
    // The same handler serves the second view; onClick receives whichever view was clicked.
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
    GiftDialog target = this.target;
    // A second unbind throws, since the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adLayout = null;
    target.mFailedLayout = null;
    target.mContentLayout = null;
    target.mProgress = null;

    // Detaching the listeners drops their reference to the dialog.
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
