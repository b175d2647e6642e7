/*
 * Wires a language row's holder to its inflated row view with ButterKnife. The constructor finds
 * five child views by id, stores them in the holder's fields, and routes clicks on both the radio
 * button and the surrounding frame to the holder's single onClick. unbind reverses this by nulling
 * the fields and detaching both listeners, and it may run only once.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class LanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the check that marks the bindings as already cleared.
   */
  private LanguageAdapter.ViewHolder target;

  private View viewRadioBtn;

  private View viewClickLayout;

  @UiThread
  public LanguageAdapter$ViewHolder_ViewBinding(final LanguageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.ev, "field 'mTitle'", TextView.class);
    // findRequiredView throws if the id is absent, so the row layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.h6, "field 'mRadioBtn' and method 'onClick'");
    target.mRadioBtn = Utils.castView(view, R.id.h6, "field 'mRadioBtn'", RadioButton.class);
    viewRadioBtn = view;
    // The debouncing listener drops a repeat click until the main thread re-enables it, so one tap
    // gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu, "field 'mClickLayout' and method 'onClick'");
    target.mClickLayout = Utils.castView(view, R.id.bu, "field 'mClickLayout'", FrameLayout.class);
    viewClickLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTopView = Utils.findRequiredViewAsType(source, R.id.jh, "field 'mTopView'", TextView.class);
    target.mBomView = Utils.findRequiredViewAsType(source, R.id.b1, "field 'mBomView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRadioBtn = null;
    target.mClickLayout = null;
    target.mTopView = null;
    target.mBomView = null;

    // Detaching the listener stops the view from keeping the anonymous listener, and through it
    // the holder, reachable.
    viewRadioBtn.setOnClickListener(null);
    viewRadioBtn = null;
    viewClickLayout.setOnClickListener(null);
    viewClickLayout = null;
  }
}
