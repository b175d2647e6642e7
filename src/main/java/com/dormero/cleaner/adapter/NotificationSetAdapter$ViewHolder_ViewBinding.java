/*
 * Binds a NotificationSetAdapter.ViewHolder to an app row. The constructor fills the icon, name,
 * checkbox and content fields from source, and clicks on the content view reach the holder's
 * onClick through a debouncing listener. unbind clears the four fields, removes the listener and
 * throws if it is called again.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class NotificationSetAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NotificationSetAdapter.ViewHolder target;

    /**
     * Held so that unbind can remove the click listener from the row's content view.
     */
    private View view2131296356;

    @UiThread
    public NotificationSetAdapter$ViewHolder_ViewBinding(final NotificationSetAdapter.ViewHolder target,
                                                         View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the quoted field, if source has no view with that
        // id.
        target.icon = Utils.findRequiredViewAsType(source, R.id.dx, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.g5, "field 'name'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.bp, "field 'checkbox'", CheckBox.class);
        // Only the content view gets the click listener. The checkbox itself gets none here, so
        // row toggles go through the holder's onClick.
        view = Utils.findRequiredView(source, R.id.c0, "field 'content' and method 'onClick'");
        target.content = Utils.castView(view, R.id.c0, "field 'content'", LinearLayout.class);
        view2131296356 = view;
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
        NotificationSetAdapter.ViewHolder target = this.target;
        // Throws on a second call, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.name = null;
        target.checkbox = null;
        target.content = null;

        view2131296356.setOnClickListener(null);
        view2131296356 = null;

    }
}
