/*
 * Builds a horizontal row of small icons, one per drawable in appIcons, and supplies staggered
 * enter and exit animations for them. initView adds the images as invisible children in array
 * order, so child i always shows appIcons[i]. getInAnimList and getOutAnimList look children up by
 * that index, so they must only be called after construction. The lists come back unstarted, and
 * the caller decides how to play them. The exit list starts each icon from the translationX where
 * the enter list left it.
 */
package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

public class AnimatedHorizontalIcons extends LinearLayout {

    /**
     * The array length sets the child count and the loop bounds of both animation methods, and
     * each icon's position in it sets its stagger slot.
     */
    public static final int[] appIcons = {R.drawable.c_, R.drawable.b7, R.drawable.bt,
            R.drawable.cc, R.drawable.bj, R.drawable.af,
            R.drawable.bz, R.drawable.c1, R.drawable.ae};

    public AnimatedHorizontalIcons(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        // The 12dp icon size and 4dp gap are converted to pixels and truncated. At density 2.0
        // that gives size 24 px and margin 8 px.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int res : appIcons) {
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            // The icon starts hidden, and only the enter animation's start listener makes it
            // visible.
            imageView.setVisibility(View.INVISIBLE);
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(size, size);
            layoutParams.rightMargin = margin;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(res);
            addView(imageView);
        }
    }

    public final List<Animator> getInAnimList() {
        List<Animator> resultList = new ArrayList<>();
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        // There is a 10dp base offset plus 4dp more per index. At density 2.0, icon 3 ends at
        // translationX 3*8+20 = 44 px.
        int location = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < appIcons.length; i++) {
            // The cast relies on child i being the image added by initView for the same index.
            final AppCompatImageView imageView = (AppCompatImageView) getChildAt(i);
            final ObjectAnimator alphaTo = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
            ObjectAnimator move = ObjectAnimator.ofFloat(imageView, "translationX", 0, i * margin + location);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(120);
            // Delays step by 40 ms, so icon 0 starts at once and icon 8 at 320 ms, each running
            // 120 ms.
            animatorSet.setStartDelay(i * 40);
            animatorSet.playTogether(alphaTo, move);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Show the icon only once its staggered start delay has passed
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    },animatorSet.getStartDelay());
                }
            });
            // Sets are returned unstarted, in index order 0 to 8.
            resultList.add(animatorSet);
        }
        return resultList;
    }

    /**
     * Reverses getInAnimList, starting with the last icon. Icons 1 and 3 stay opaque and slide left
     * past their resting spot. All other icons fade out and return to translationX 0.
     */
    public final List<Animator> getOutAnimList() {
        List<Animator> resultList = new ArrayList<>();
        // These are the same dp conversions as in getInAnimList, so the start positions match the
        // enter end positions pixel for pixel.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        int location = (int) (10 * getResources().getDisplayMetrics().density);
        // The loop walks from the last index down, so the list is ordered icon 8 first and icon 0
        // last.
        for (int i = appIcons.length - 1; i >= 0; i--) {
            AppCompatImageView imageView = (AppCompatImageView) getChildAt(i);
            Animator alphaTo;
            Animator move;
            switch (i) {
                case 1:
                    // Alpha goes from 1 to 1, so this icon stays fully visible while it moves.
                    alphaTo = ObjectAnimator.ofFloat(imageView, "alpha", 1, 1);
                    // At density 2.0, icon 1 moves from 28 px to -(24-20) = -4 px.
                    move = ObjectAnimator.ofFloat(imageView, "translationX", i * margin + location, -(size - location));
                    break;
                case 3:
                    alphaTo = ObjectAnimator.ofFloat(imageView, "alpha", 1, 1);
                    // At density 2.0, icon 3 moves from 44 px to -(48-20)+8 = -20 px.
                    move = ObjectAnimator.ofFloat(imageView, "translationX", i * margin + location, -(2 * size - location) + margin);
                    break;
                default:
                    // Every other icon fades to transparent while sliding back to 0.
                    alphaTo = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
                    move = ObjectAnimator.ofFloat(imageView, "translationX", i * margin + location, 0);
                    break;
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(120);
            // The start value i * margin + location matches the end value used in getInAnimList for
            // the same index.
            animatorSet.setStartDelay((appIcons.length - (i + 1)) * 40);
            animatorSet.playTogether(alphaTo, move);
            resultList.add(animatorSet);
        }
        return resultList;
    }
}
