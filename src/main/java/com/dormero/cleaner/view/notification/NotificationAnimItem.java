/*
 * A notification row whose background fades between white and gray. getAnimator(int, int) dims it
 * from white to gray. getAnimator(float) brightens it back to white and then slides the row
 * vertically to a given y. Both build on getValueAnim, which animates one gray level onto the
 * background drawable.
 */
package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * *动画效果
 */
public final class NotificationAnimItem extends notificationItemView {
    public NotificationAnimItem(Context context, int appicon) {
        super(context, appicon);

        // The two bar widths are randomized only after the base constructor has inflated the
        // layout, because initWidthHeight reads views that init creates.
        initWidthHeight();
    }

    private ValueAnimator getValueAnim(int from, int to) {
        final float d = getResources().getDisplayMetrics().density;
        final GradientDrawable gradientDrawable = (GradientDrawable) itemview.getBackground().mutate();
        gradientDrawable.setCornerRadius(3 * d);
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // Equal RGB channels give a gray: 200 is a light gray and 255 is white.
                gradientDrawable.setColor(Color.rgb(value, value, value));
            }
        });
        return va;
    }

    public Animator getAnimator(float endY) {
        // 逐渐变白
        ValueAnimator anim = getValueAnim(200, 255).setDuration(200);
        // Y方向移动
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "y", getY(),
                endY);
        oa.setDuration(300);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        // The 200 ms color change runs first and the 300 ms move follows, so the whole set lasts
        // about 500 ms.
        set.playSequentially(anim, oa);
        return set;
    }


    @Override
    protected Animator getAnimator(int index, int targetY) {
        ValueAnimator va = getValueAnim(255, 200);
        // 逐渐变灰
        va.setDuration(500);
        return va;
    }


}
