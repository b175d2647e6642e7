/*
 * Binds a NotificationSetAdapter.HeadViewHolder to the header row. The constructor fills the
 * holder's content, checkbox and stateText fields from source and sends clicks on the content view
 * to the holder's onClick through a debouncing listener. unbind clears those fields and the
 * listener, and calling it a second time throws.
 */
package com.dormero.cleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cool.mob.clear.R;

public class NotificationSetAdapter$HeadViewHolder_ViewBinding implements Unbinder {
    private NotificationSetAdapter.HeadViewHolder target;

    /**
     * Held so that unbind can remove the click listener from the header's content view.
     */
    private View view2131296419;

    @UiThread
    public NotificationSetAdapter$HeadViewHolder_ViewBinding(final NotificationSetAdapter.HeadViewHolder target,
                                                             View source) {
        this.target = target;

        View view;
        // The content lookup is the one view that gets the click listener, and
        // DebouncingOnClickListener drops quick repeat clicks.
        view = Utils.findRequiredView(source, R.id.dp, "field 'content' and method 'onClick'");
        target.content = Utils.castView(view, R.id.dp, "field 'content'", LinearLayout.class);
        view2131296419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These lookups throw if source has no view with the id.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.iv, "field 'checkbox'", Switch.class);
        target.stateText = Utils.findRequiredViewAsType(source, R.id.ip, "field 'stateText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationSetAdapter.HeadViewHolder target = this.target;
        // Throws on a second call, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.checkbox = null;
        target.stateText = null;

        view2131296419.setOnClickListener(null);
        view2131296419 = null;

    }
}
