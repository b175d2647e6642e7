/*
 * Moves a rocket image straight up, from the target view's vertical position to the top of the
 * screen, over one second, while a cloud image rises from the container's bottom edge. startAnim
 * places both views, builds a ValueAnimator over AnimationValue frames using CustomEvaluator, and
 * registers this object as its update listener. Each frame, onAnimationUpdate moves the rocket
 * and, once it has travelled far enough, pulls the cloud up behind it. Both images are hidden when
 * the animation ends. startAnim reads view sizes and positions, so it needs the views laid out
 * first.
 */
package com.dormero.cleaner.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

public class RocketAnimation extends BaseAnimation implements ValueAnimator.AnimatorUpdateListener {
    private Context mContext;
    private ViewGroup mContainer;
    private View mTargetView;
    private ImageView mRocketView;
    private ValueAnimator mAnimator;
    /**
     * Set by startAnim and read on every frame to measure how far the rocket has travelled, so
     * updates depend on startAnim having run.
     */
    private Point mStartPoint;
    private DisplayMetrics mDisplayMetrics;
    private ImageView mCloudView;

    public RocketAnimation(Context context, ViewGroup containerview, View targetview, ImageView rocketview, ImageView cloudview) {
        this.mContext = context;
        this.mContainer = containerview;
        this.mTargetView = targetview;
        this.mRocketView = rocketview;
        this.mCloudView = cloudview;
        mDisplayMetrics = Util.getScreenSize(mContext);
    }

    public void startAnim() {
        mContext.getResources().getDrawable(R.drawable.ff);
        // Centres the rocket horizontally: on a 1080-pixel-wide screen with a 200-pixel rocket,
        // startX is 440.
        int startX = (mDisplayMetrics.widthPixels - mRocketView.getWidth()) / 2;
        int startY = (int) mTargetView.getY();
        mStartPoint = new Point(startX, startY);
        // Start and end share alpha 1, rotation 0 and scale 1, and x is the same, so only y
        // changes during the flight.
        AnimationValue startValue = new AnimationValue(startX, startY, 1.0f, 0.0f, 1.0f);
        int endX = startX;
        int endY = 0;
        AnimationValue endValue = new AnimationValue(endX, endY, 1.0f, 0.0f, 1.0f);
        mRocketView.setX(startValue.point.x);
        mRocketView.setY(startValue.point.y);
        mRocketView.setAlpha(startValue.alpha);
        mRocketView.setScaleX(startValue.scale);
        mRocketView.setScaleY(startValue.scale);
        // The cloud starts with its top at the container's bottom edge.
        mCloudView.setY(mContainer.getY() + mContainer.getHeight());
        mRocketView.setVisibility(View.VISIBLE);
        mCloudView.setVisibility(View.VISIBLE);
        CustomEvaluator evaluator = new CustomEvaluator();
        mAnimator = ValueAnimator.ofObject(evaluator, startValue, endValue);
        mAnimator.addUpdateListener(this);
        mAnimator.setDuration(1000);
        // Accelerating timing makes the rocket start slowly and speed up toward the top.
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRocketView.setVisibility(View.INVISIBLE);
                mCloudView.setVisibility(View.INVISIBLE);
            }
        });
        mAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimationValue value = (AnimationValue) animation.getAnimatedValue();
        mRocketView.setX(value.point.x);
        mRocketView.setY(value.point.y);
        mRocketView.setAlpha(value.alpha);
        mRocketView.setScaleX(value.scale);
        mRocketView.setScaleY(value.scale);
        mRocketView.invalidate();
        // srcY is the container's bottom edge. minY is the highest the cloud's top may go, which
        // puts the cloud's bottom on that edge.
        int srcY = (int) (mContainer.getY() + mContainer.getHeight());
        int minY = srcY - mCloudView.getHeight();
        int hideViewTopY = mRocketView.getHeight() - (srcY - mStartPoint.y);
        // The cloud moves only after the rocket has travelled more than hideViewTopY. Example:
        // bottom 1500, start y 1400 and rocket height 300 give hideViewTopY 200.
        if (Math.abs(value.point.y - mStartPoint.y) > hideViewTopY) {
            // The cloud follows at two-thirds of the rocket's travel, with the division truncating
            // first. Continuing the example, dy -600 gives 1500+200-400 = 1300. With a 400-pixel
            // cloud, minY is 1100, so dy -1200 would reach 900 and be clamped to 1100.
            int cloudY = srcY + hideViewTopY + (value.point.y - mStartPoint.y) / 3 * 2;
            if (cloudY < minY) {
                cloudY = minY;
            }
            mCloudView.setY(cloudY);
        }
    }

    /**
     * Interpolates every field linearly with the already-interpolated fraction, truncating x and y
     * to int. Example: fraction 0.5 from y 1400 to 0 gives 700.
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
