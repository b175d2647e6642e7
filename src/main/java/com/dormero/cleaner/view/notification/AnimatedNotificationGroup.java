/*
 * Stacks a vertical column of rows, one per drawable in appIcons, and runs two kinds of animation
 * over them. initView puts a header at index 0, NotificationAnimItem rows at 1 and 3, and
 * NotifiItemView rows elsewhere. startAnim grows each row's inner itemview from height 0 to 28dp
 * while fading the row in, staggered by index. When the whole set ends, it notifies the registered
 * finish listener. startHeadAnim takes a separate header view, hides child 0, links NotifiItemView
 * rows to that header, and plays every row's own animator toward a point just above child 0. Both
 * methods find rows by index, so the order set by initView must hold.
 */
package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

public class AnimatedNotificationGroup extends LinearLayout {

    /**
     * The child order is fixed by index: 0 is the header, 1 and 3 are NotificationAnimItem, and
     * the rest are NotifiItemView. Indices 1 and 3 match the icons that stay opaque in
     * AnimatedHorizontalIcons.getOutAnimList.
     */
    public static final int[] appIcons = {R.drawable.c9, R.drawable.b6, R.drawable.bs,
            R.drawable.cb, R.drawable.bi, R.drawable.ac,
            R.drawable.by, R.drawable.c0, R.drawable.ad};

    /**
     * The listener may be null, in which case the end of startAnim goes unreported; only
     * onAnimationEnd is called here.
     */
    public AnimationFinishListener animationFinishListener;

    public interface AnimationFinishListener {
        void onAnimationEnd();

        void End();
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public AnimatedNotificationGroup(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        int marginLeft = (int) (12 * getResources().getDisplayMetrics().density);
        int marginTop = (int) (4 * getResources().getDisplayMetrics().density);

        // A single params object with 12dp side margins and a 4dp top margin is shared by every
        // row added below.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, marginTop, marginLeft, 0);

        for (int i = 0; i < appIcons.length; i++) {
            notificationItemView itemView;
            switch (i) {
                case 0:
                    itemView = new AnimatedNotificationHeader(getContext());
                    break;
                case 1:
                    itemView = new NotificationAnimItem(getContext(), appIcons[i]);
                    break;
                case 3:
                    itemView = new NotificationAnimItem(getContext(), appIcons[i]);
                    break;
                default:
                    itemView = new NotifiItemView(getContext(), appIcons[i]);
                    break;
            }

            // Inserting at index i keeps child index equal to array index, which both animation
            // methods depend on.
            addView(itemView, i, layoutParams);
        }
    }

    public final void startAnim() {
        List<Animator> resultList = new ArrayList<>();
        for (int i = 0; i < appIcons.length; i++) {
            final notificationItemView itemView = (notificationItemView) getChildAt(i);
            // The target height is 28dp; at density 2.0 that is 56 px.
            final int finalHeight = (int) (28 * itemView.getResources().getDisplayMetrics().density);
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, finalHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast requires itemview to sit inside a RelativeLayout. Setting the
                    // params again each frame makes the new height take effect.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.itemview.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    itemView.itemview.setLayoutParams(params);
                }
            });
            ObjectAnimator alphaTo = ObjectAnimator.ofFloat(itemView, "alpha", 0, 1);
            animatorSet.playTogether(valueAnimator, alphaTo);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(240);
            // Delays step by 60 ms. Row 8 starts at 480 ms and ends at 720 ms, which is when the
            // whole set finishes and the listener fires.
            animatorSet.setStartDelay(i * 60);
            resultList.add(animatorSet);
        }
        AnimatorSet totalAnimation = new AnimatorSet();
        // Playing the sets together lets each one's own delay decide the order, so the end
        // callback waits for the slowest row.
        totalAnimation.playTogether(resultList);
        totalAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationEnd();
                }
            }
        });
        // Each call builds and starts fresh animators; overlapping calls would both write the same
        // heights.
        totalAnimation.start();
    }

    public final void startHeadAnim(AnimatedNotificationHeader headView) {
        // The target is child 0's truncated Y minus 8dp, for example Y 40 at density 2.0 gives 24.
        // Y reflects the laid-out position only after layout has run.
        int animLocation = (int) ((int) getChildAt(0).getY() - 8 * getResources().getDisplayMetrics().density);
        List<Animator> resultList = new ArrayList<>();
        // The external header is animated with index 0 against the same target.
        resultList.add(headView.getAnimator(0, animLocation));
        for (int i = 0; i < appIcons.length; i++) {
            notificationItemView itemView = (notificationItemView) getChildAt(i);
            // Only NotifiItemView rows report their collapse to the header; NotificationAnimItem
            // rows and the header child do not.
            if (itemView instanceof NotifiItemView) {
                ((NotifiItemView) itemView).setOnItemCollapseFinishListener(headView);
            }
            if (i == 0) {
                // The header child is replaced by the animated header view passed in
                itemView.setVisibility(View.INVISIBLE);
            } else {
                // Each row builds its own animator from its index and the shared target.
                resultList.add(itemView.getAnimator(i, animLocation));
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // All animators start at once, so any staggering has to come from the rows' own animators.
        animatorSet.playTogether(resultList);
        animatorSet.start();
    }

    /**
     * This replaces any previous listener; passing null stops the end notification.
     */
    public void setOnAnimationFinishListener(AnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

}
