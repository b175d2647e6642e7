/*
 * Binds a NotificationAdapter.ViewHolder to its row views. The constructor looks up five required
 * views by id in source, stores them in the holder's fields, and sends clicks on the content view
 * to the holder's onClick through a debouncing listener. unbind undoes this by clearing the fields
 * and removing that listener, and it can succeed only once per binding.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.ViewHolder target;

    /**
     * Holds the content view so that unbind can remove the click listener the constructor sets on
     * it.
     */
    private View view2131296356;

    @UiThread
    public NotificationAdapter$ViewHolder_ViewBinding(final NotificationAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the quoted field, if source has no view with that
        // id. A layout mismatch therefore fails at bind time instead of leaving a null field.
        target.icon = Utils.findRequiredViewAsType(source, R.id.dx, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.j_, "field 'title'", TextView.class);
        // The content view is looked up once and serves as both the field and the click source.
        // DebouncingOnClickListener drops quick repeat clicks before it calls target.onClick.
        view = Utils.findRequiredView(source, R.id.c0, "field 'content' and method 'onClick'");
        target.content = Utils.castView(view, R.id.c0, "field 'content'", TextView.class);
        view2131296356 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.time = Utils.findRequiredViewAsType(source, R.id.j9, "field 'time'", TextView.class);
        target.content_layout = Utils.findRequiredViewAsType(source, R.id.c2, "field 'content_layout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationAdapter.ViewHolder target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.title = null;
        target.content = null;
        target.time = null;
        target.content_layout = null;

        view2131296356.setOnClickListener(null);
        view2131296356 = null;

    }
}
