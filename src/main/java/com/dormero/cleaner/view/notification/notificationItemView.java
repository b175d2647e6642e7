/*
 * Base class for a notification-style row. It inflates a layout holding an icon, two line bars and
 * a background item, adds them to this RelativeLayout, and paints the background white with
 * rounded corners. Subclasses supply the animation through getAnimator(int, int) and may call
 * initWidthHeight to give the bars random widths.
 */
package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cool.mob.clear.R;

/**
 * *通知列表
 */
public abstract class notificationItemView extends RelativeLayout {

    protected View view;
    protected View topline;
    protected View bomline;
    protected View itemview;
    protected LinearLayout linelayout;
    protected AppCompatImageView icon;


    public notificationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public notificationItemView(Context context, int appicon) {
        super(context);

        init(context, appicon);
    }

    private void init(final Context context, int appicon) {

        int iconRes = appicon;
        view = View.inflate(context, R.layout.by, null);
        topline = view.findViewById(R.id.jg);
        bomline = view.findViewById(R.id.b2);
        itemview = view.findViewById(R.id.el);
        linelayout = (LinearLayout) view.findViewById(R.id.fn);
        icon = (AppCompatImageView) view.findViewById(R.id.dx);
        // An icon resource of 0, as the XML constructor passes, falls back to the first entry of
        // AnimatedNotificationGroup.appIcons.
        iconRes = iconRes == 0 ? AnimatedNotificationGroup.appIcons[0] : iconRes;
        icon.setImageResource(iconRes);
        GradientDrawable gradientDrawable = (GradientDrawable) itemview.getBackground().mutate();
        gradientDrawable.setColor(Color.argb(255, 255, 255, 255));
        // The corner radius is 3 dp in pixels; at density 2 that is 6 px.
        gradientDrawable.setCornerRadius(3 * getResources().getDisplayMetrics().density);

        addView(view);
    }

    protected abstract Animator getAnimator(int index, int targetY);

    protected final void initWidthHeight() {
        // topfac lies in [0.5, 0.9) and bomfac in [0.3, 0.7). Each one scales the width already
        // set on its bar, so a second call shrinks the bars again.
        float topfac = (float) (Math.random() * 0.4f + 0.5f);
        float bomfac = (float) (Math.random() * 0.4f + 0.3f);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topline.getLayoutParams();
        layoutParams.width *= topfac;
        layoutParams = (LinearLayout.LayoutParams) bomline.getLayoutParams();
        layoutParams.width *= bomfac;
        requestLayout();
    }

}
