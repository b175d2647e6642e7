/*
 * Binds a JunkListAdapter.GroupHolder to its header row view. It fills the holder's seven view
 * fields and routes clicks on the select-all checkbox and on the expand layout to the holder's
 * onClick. The two clickable views are also kept here, so that unbind can detach their listeners
 * after it nulls the holder's fields. unbind may run only once; a second call throws.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class JunkListAdapter$GroupHolder_ViewBinding implements Unbinder {
  private JunkListAdapter.GroupHolder target;

  /**
   * Kept only so unbind can remove the click listener; the holder's own field is nulled
   * separately.
   */
  private View mSelectedAllView;
  private View mExpandLayoutView;

  @UiThread
  public JunkListAdapter$GroupHolder_ViewBinding(final JunkListAdapter.GroupHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.eo, "field 'ivArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.k7, "field 'tvTitle'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.ju, "field 'tvSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.br, "field 'mSelectedAll' and method 'onClick'");
    target.mSelectedAll = Utils.castView(view, R.id.br, "field 'mSelectedAll'", CheckBox.class);
    mSelectedAllView = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main looper has
    // run once, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.h1, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.d1, "field 'mExpandLayout' and method 'onClick'");
    target.mExpandLayout = Utils.castView(view, R.id.d1, "field 'mExpandLayout'", LinearLayout.class);
    mExpandLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBomLine = Utils.findRequiredView(source, R.id.b0, "field 'mBomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkListAdapter.GroupHolder target = this.target;
    // Reading and then nulling target first makes a repeated unbind fail at once instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArrow = null;
    target.tvTitle = null;
    target.tvSize = null;
    target.mSelectedAll = null;
    target.mProgressBar = null;
    target.mExpandLayout = null;
    target.mBomLine = null;

    mSelectedAllView.setOnClickListener(null);
    mSelectedAllView = null;
    mExpandLayoutView.setOnClickListener(null);
    mExpandLayoutView = null;
  }
}
