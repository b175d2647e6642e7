/*
 * Square FrameLayout that, once inflated, finds its gear, ring and percent-text children, builds
 * endless rotation and pulsing-fade animations for them, and shows the share of RAM in use. The
 * looping animations start when the view is attached to a window and are cancelled when it is
 * detached. AddImageView drops a drawable at a random spot inside the square, where it shrinks and
 * fades over three seconds and is then removed and queued. Later calls take a queued view and
 * restart the animator stored in its tag instead of building a new one.
 */
package com.dormero.cleaner.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.util.LinkedList;

public class SquareLayout extends FrameLayout {
    private TextView mPercentText;

    private ImageView mGearView1;
    private ImageView mGearView2;
    private ImageView mGearView3;
    private ImageView mGearView4;

    private ObjectAnimator mRotateAnim1;
    private ObjectAnimator mRotateAnim2;
    private ObjectAnimator mRotateAnim3;
    private ObjectAnimator mRotateAnim4;

    private ImageView mRoundView1;
    private ImageView mRoundView2;
    private ImageView mRoundView3;
    private ImageView mRoundView4;

    private AnimatorSet mRoundAnim1;
    private AnimatorSet mRoundAnim2;
    private AnimatorSet mRoundAnim3;
    private ObjectAnimator mRoundAnim4;

    /**
     * Side length in pixels of each floating icon; it also limits the random margins so icons
     * start inside the square.
     */
    private int mFloatAppIconSize = 0;
    private int mBearBigSize = 0;
    /**
     * Pool of detached icon views, refilled when an icon's animation ends; each view's tag holds
     * its own AnimatorSet.
     */
    private LinkedList<ImageView> imageViews = new LinkedList<ImageView>();
    /**
     * Created on the constructing thread and used to post icon removal out of the animation-end
     * callback.
     */
    private Handler mHandler;


    public SquareLayout(@NonNull Context context) {
        super(context);
        mHandler = new Handler();
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the findViewById lookups in initView must run
        // here rather than in a constructor.
        initView();
    }

    private void initView() {
        mFloatAppIconSize = (int) getResources().getDimension(R.dimen.ef);
        mBearBigSize = (int) getResources().getDimension(R.dimen.eg);
        mPercentText = findViewById(R.id.gp);

        mGearView1 = findViewById(R.id.dh);
        mGearView2 = findViewById(R.id.di);
        mGearView3 = findViewById(R.id.dj);
        mGearView4 = findViewById(R.id.dk);

        mRoundView1 = findViewById(R.id.hi);
        mRoundView2 = findViewById(R.id.hj);
        mRoundView3 = findViewById(R.id.hk);
        mRoundView4 = findViewById(R.id.hl);

        // Gears 1 and 2 turn forward and gears 3 and 4 in reverse, with periods of 6, 5, 4 and 3
        // seconds; note that mRotateAnim2 drives gear 4 and mRotateAnim4 drives gear 3.
        mRotateAnim1 = ObjectAnimator.ofFloat(mGearView1, "rotation", 0f, 360f);
        mRotateAnim1.setDuration(6000);
        mRotateAnim1.setInterpolator(new LinearInterpolator());
        mRotateAnim1.setRepeatCount(ValueAnimator.INFINITE);

        mRotateAnim2 = ObjectAnimator.ofFloat(mGearView4, "rotation", 360f, 0f);
        mRotateAnim2.setDuration(5000);
        mRotateAnim2.setInterpolator(new LinearInterpolator());
        mRotateAnim2.setRepeatCount(ValueAnimator.INFINITE);

        mRotateAnim3 = ObjectAnimator.ofFloat(mGearView2, "rotation", 0f, 360f);
        mRotateAnim3.setDuration(4000);
        mRotateAnim3.setInterpolator(new LinearInterpolator());
        mRotateAnim3.setRepeatCount(ValueAnimator.INFINITE);

        mRotateAnim4 = ObjectAnimator.ofFloat(mGearView3, "rotation", 360f, 0f);
        mRotateAnim4.setDuration(3000);
        mRotateAnim4.setInterpolator(new LinearInterpolator());
        mRotateAnim4.setRepeatCount(ValueAnimator.INFINITE);

        // All three rings share a five-second pulse, but start delays of 0.5, 1.8 and 3 seconds
        // offset them so they ripple one after another.
        mRoundAnim1 = getScaleAndAlphaAnim(mRoundView1, 500);
        mRoundAnim2 = getScaleAndAlphaAnim(mRoundView2, 1800);
        mRoundAnim3 = getScaleAndAlphaAnim(mRoundView3, 3000);

        // The fourth ring does not pulse; it only spins once every five seconds.
        mRoundAnim4 = ObjectAnimator.ofFloat(mRoundView4, "rotation", 0f, 360f);
        mRoundAnim4.setDuration(5000);
        mRoundAnim4.setRepeatCount(ValueAnimator.INFINITE);
        mRoundAnim4.setInterpolator(new LinearInterpolator());

        setPercent();
    }

    public void setPercent() {
        long totalRAM = Util.getTotalRAM(getContext());
        long availableRAM = Util.getAvailableRAM(getContext());
        // A zero total would make the division below throw ArithmeticException, so it is replaced
        // by 100.
        if (totalRAM == 0) {
            totalRAM = 100L;
        }
        // Used memory as a whole percentage, computed in long before the cast, e.g. total 4000 and
        // available 1000 give 3000 * 100 / 4000 = 75.
        int boostPer = (int) (((totalRAM - availableRAM) * 100 / totalRAM));

        String percent = boostPer + "%\n";
        String text = percent + getResources().getString(R.string.b6);
        SpannableString spannableString = new SpannableString(text);
        // The first span covers "75%\n", newline included, at size eh; the second covers the label
        // string at size ei.
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.eh)), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.ei)),
                percent.length(),
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPercentText.setText(spannableString);
    }

    /**
     * Each child repeats forever, so the returned set never ends, and its start delay only applies
     * before the first cycle.
     */
    private AnimatorSet getScaleAndAlphaAnim(View v, long delayTime) {
        AnimatorSet animatorScaleSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", .6f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", .6f, 1f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        // Setting the duration on the set overrides its children, so both scale animators run five
        // seconds to match the fade.
        animatorScaleSet.setDuration(5000);
        animatorScaleSet.setInterpolator(new LinearInterpolator());
        animatorScaleSet.play(scaleX).with(scaleY);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1f, 0);
        alphaAnim.setDuration(5000);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).with(animatorScaleSet);
        animatorSet.setStartDelay(delayTime);

        return animatorSet;
    }

    /**
     * An empty pool (peek returns null) builds a fresh view and animator; otherwise a pooled view
     * is reused.
     */
    public void AddImageView(Drawable drawable) {
        if (imageViews.peek() == null) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawable);

            AnimatorSet animatorScaleSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0);

            animatorScaleSet.setDuration(3000);
            animatorScaleSet.setInterpolator(new LinearInterpolator());
            animatorScaleSet.play(scaleX).with(scaleY);

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0);
            alphaAnim.setDuration(3000);

            alphaAnim.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            // Nothing here repeats, so the set ends after three seconds, which fires
            // onAnimationEnd and returns the view to the pool.
            animatorSet.play(alphaAnim).with(animatorScaleSet);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Detach the finished icon and keep it for reuse
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                removeView(imageView);
                                imageViews.add(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The tag keeps the animator, with its listener, attached to the view, so the reuse
            // branch can restart it and the view still returns to the pool.
            imageView.setTag(animatorSet);
            animatorSet.start();

            LayoutParams params = new LayoutParams(mFloatAppIconSize, mFloatAppIconSize);
            // Margins fall in [0, width - size), e.g. width 1080 and size 120 give 0 to 959,
            // keeping the whole icon inside.
            params.leftMargin = (int) (Math.random() * (getWidth() - mFloatAppIconSize));
            params.topMargin = (int) (Math.random() * (getHeight() - mFloatAppIconSize));

            addView(imageView, params);
        } else {
            final ImageView imageView = imageViews.poll();
            imageView.setImageDrawable(drawable);
            // Restarting begins the scale and alpha values again from 1, so the faded view becomes
            // visible again.
            Animator animator = (Animator) imageView.getTag();
            animator.start();

            LayoutParams params = new LayoutParams(mFloatAppIconSize, mFloatAppIconSize);
            params.leftMargin = (int) (Math.random() * (getWidth() - mFloatAppIconSize));
            params.topMargin = (int) (Math.random() * (getHeight() - mFloatAppIconSize));

            addView(imageView, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The looping animators run only while attached; the round sets wait out their start
        // delays first.
        mRotateAnim1.start();
        mRotateAnim2.start();
        mRotateAnim3.start();
        mRotateAnim4.start();

        mRoundAnim1.start();
        mRoundAnim2.start();
        mRoundAnim3.start();
        mRoundAnim4.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling is required because the infinite animators would otherwise keep running and
        // keep referencing these views after detach.
        mRotateAnim1.cancel();
        mRotateAnim2.cancel();
        mRotateAnim3.cancel();
        mRotateAnim4.cancel();

        mRoundAnim1.cancel();
        mRoundAnim2.cancel();
        mRoundAnim3.cancel();
        mRoundAnim4.cancel();
        System.gc();
    }

    /**
     * The height is measured under the width's constraints, e.g. an exact width of 1080 px yields
     * a 1080 by 1080 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the width for both dimensions to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
