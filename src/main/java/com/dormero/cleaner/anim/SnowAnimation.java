/*
 * Spawns short-lived falling images inside a container. Each addAnim call adds one image at a
 * random spot near the top of the screen and slides it straight down for 600 ms; the image then
 * removes itself from the list and from its parent. When a cloud view is given, the constructor
 * sets its image and spins it continuously, and images fall to that view's top edge; otherwise
 * they fall to the container's bottom. MImageView owns each image's animator and applies frames
 * from CustomEvaluator.
 */
package com.dormero.cleaner.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.util.ArrayList;

public class SnowAnimation extends BaseAnimation {
    private Context mContext;
    private ViewGroup mContainer;
    private ImageView mActionView;
    /**
     * Each image is added here in addAnim and removed by its own end listener once its fall
     * finishes.
     */
    private ArrayList<MImageView> mViewList = new ArrayList<>();

    public SnowAnimation(Context context, ViewGroup containerview, ImageView cloudview) {
        this.mContext = context;
        this.mContainer = containerview;
        this.mActionView = cloudview;


        // A null cloudview is allowed: it skips the spin here and makes addAnim's images fall to
        // the container's bottom instead.
        if (mActionView != null) {
            mActionView.setImageResource(R.drawable.fg);

            // One full turn every 2000 ms at constant speed, repeated indefinitely.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(mActionView, "rotation", 0, 360);
            rotate.setDuration(2000);
            rotate.setRepeatCount(ObjectAnimator.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.start();
        }
    }

    public void addAnim() {
        MImageView imageView = new MImageView(mContext);
        imageView.setImageResource(R.drawable.fg);
        mViewList.add(imageView);
        mContainer.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = Util.getScreenSize(mContext);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.fg);
        // x keeps the image's left edge between 0 and screen width minus the drawable's intrinsic
        // width, for example 0 to 980 on a 1080-pixel screen with a 100-pixel image.
        int startX = (int) (Math.random() * (displayMetrics.widthPixels - drawable.getIntrinsicWidth()));
        // y lies in the second eighth of the screen height: on a 1920-pixel screen, from 240 up to
        // just under 480.
        int startY = (int) (displayMetrics.heightPixels / 8 + Math.random() * displayMetrics.heightPixels / 8.0);
        // Alpha is random in 0.25 to 1.0 and scale in 0.5 to 1.0, so the images differ in opacity
        // and size.
        float startAlpha = (float) (0.25 + Math.random() * (1.0f - 0.25f));
        float startRotation = 0;
        float startScale = (float) (0.50f + Math.random() * 0.50f);
        AnimationValue startValue = new AnimationValue(startX, startY, startAlpha, startRotation, startScale);
        imageView.setStartValue(startValue);
        int endX, endY;
        // endX equals startX in both branches, so every image falls straight down.
        if (mActionView == null) {
            endX = startX;
            endY = (int) mContainer.getY() + mContainer.getHeight();
        } else {
            endX = startX;
            endY = (int) (mActionView.getY());
        }
        // The end value repeats the start alpha, rotation and scale, so only y changes during the
        // fall.
        AnimationValue endValue = new AnimationValue(endX, endY, startAlpha, startRotation, startScale);
        imageView.setEndValue(endValue);
        imageView.startAnimation();
    }

    /**
     * setStartValue and setEndValue must both be called before startAnimation, which otherwise
     * does nothing.
     */
    private class MImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {
        private ValueAnimator mAnimator;
        private AnimationValue mStartValue;
        private AnimationValue mEndValue;

        protected MImageView(Context context) {
            super(context);
        }

        protected void setStartValue(AnimationValue value) {
            this.mStartValue = value;
        }

        protected void setEndValue(AnimationValue value) {
            this.mEndValue = value;
        }

        protected void startAnimation() {
            if (mStartValue != null && mEndValue != null) {
                setX(mStartValue.point.x);
                setY(mStartValue.point.y);
                setAlpha(mStartValue.alpha);
                setRotation(mStartValue.rotation);
                setScaleX(mStartValue.scale);
                setScaleY(mStartValue.scale);
                CustomEvaluator evaluator = new CustomEvaluator();
                mAnimator = ValueAnimator.ofObject(evaluator, mStartValue, mEndValue);
                mAnimator.addUpdateListener(this);
                // A short 600 ms fall that speeds up toward the end.
                mAnimator.setDuration(600);
                mAnimator.setInterpolator(new AccelerateInterpolator());
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Dropping the image from both the list and its parent at the end means
                        // each image exists only for its fall. The cast relies on the parent being
                        // a ViewGroup, as mContainer is.
                        mViewList.remove(MImageView.this);
                        ViewGroup parentview = (ViewGroup) MImageView.this.getParent();
                        parentview.removeView(MImageView.this);
                    }
                });
                mAnimator.start();
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            AnimationValue value = (AnimationValue) animation.getAnimatedValue();
            setX(value.point.x);
            setY(value.point.y);
            setAlpha(value.alpha);
            setRotation(value.rotation);
            setScaleX(value.scale);
            setScaleY(value.scale);
            invalidate();
        }
    }

    /**
     * Same linear interpolation as the rocket's evaluator. Example: fraction 0.25 from y 300 to
     * 1300 gives 550, with x, alpha and scale unchanged.
     */
    public class CustomEvaluator implements TypeEvaluator<AnimationValue> {
        @Override
        public AnimationValue evaluate(float fraction, AnimationValue startValue, AnimationValue endValue) {
            int x = (int) (startValue.point.x + (endValue.point.x - startValue.point.x) * fraction);
            int y = (int) (startValue.point.y + (endValue.point.y - startValue.point.y) * fraction);
            float alpha = startValue.alpha + (endValue.alpha - startValue.alpha) * fraction;
            float rotation = startValue.rotation + (endValue.rotation - startValue.rotation) * fraction;
            float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
            return new AnimationValue(x, y, alpha, rotation, scale);
        }
    }
}
