/*
 * Fills the loading fragment's view fields from the inflated root and clears them on unbind. The
 * five bar views and the footer are bound as plain Views, while the background and magnifier are
 * checked to be ImageViews. A missing id or a wrong type fails during construction rather than
 * later in the fragment.
 */
package com.dormero.cleaner.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class BatteryLoadFragment_ViewBinding implements Unbinder {
  private BatteryLoadFragment target;

  @UiThread
  public BatteryLoadFragment_ViewBinding(BatteryLoadFragment target, View source) {
    this.target = target;

    target.mBatteryAnim1 = Utils.findRequiredView(source, R.id.al, "field 'mBatteryAnim1'");
    target.mBatteryAnim2 = Utils.findRequiredView(source, R.id.am, "field 'mBatteryAnim2'");
    target.mBatteryAnim3 = Utils.findRequiredView(source, R.id.an, "field 'mBatteryAnim3'");
    target.mBatteryAnim4 = Utils.findRequiredView(source, R.id.ao, "field 'mBatteryAnim4'");
    target.mBatteryAnim5 = Utils.findRequiredView(source, R.id.ap, "field 'mBatteryAnim5'");
    target.mBgImage = Utils.findRequiredViewAsType(source, R.id.av, "field 'mBgImage'", ImageView.class);
    target.mFooterView = Utils.findRequiredView(source, R.id.df, "field 'mFooterView'");
    target.magnifierImg = Utils.findRequiredViewAsType(source, R.id.fv, "field 'magnifierImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryLoadFragment target = this.target;
    // A second unbind throws, because the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views are cleared here, so fragment code touching them afterwards sees null.
    target.mBatteryAnim1 = null;
    target.mBatteryAnim2 = null;
    target.mBatteryAnim3 = null;
    target.mBatteryAnim4 = null;
    target.mBatteryAnim5 = null;
    target.mBgImage = null;
    target.mFooterView = null;
    target.magnifierImg = null;
  }
}
