package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * A fake notification row that collapses into the header of the stack and then tells the header
 * which row it was, so the header can show that row's app icon.
 */
public class NotifiItemView extends notificationItemView {

    private AnimLinstener listener;

    public interface AnimLinstener {
        void endPlay(int itemCount);
    }

    public NotifiItemView(Context context, int appicon) {
        super(context, appicon);

        initWidthHeight();
    }

    public void setOnItemCollapseFinishListener(AnimLinstener listener) {
        this.listener = listener;
    }

    /**
     * Waits for the header's own 500 ms lift, then rows leave one after another, 120 ms apart, so a
     * larger index ends later. Each row fades its lines, shrinks and moves up to targetY.
     */
    @Override
    protected Animator getAnimator(final int index, int targetY) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(linelayout, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.3f);
        ObjectAnimator move = ObjectAnimator.ofFloat(this, "y", getY(), targetY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fade, scaleX, scaleY, move);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        set.setStartDelay(500 + index * 120);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.endPlay(index);
                }
            }
        });
        return set;
    }
}
